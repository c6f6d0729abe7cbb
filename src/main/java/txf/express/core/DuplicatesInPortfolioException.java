/*
 * Checked exception carrying a portfolio and the trades found duplicated in it; the message quotes
 * the portfolio name, so the portfolio passed must not be null.
 */
package txf.express.core;

import java.util.List;

import txf.Trade;

public class DuplicatesInPortfolioException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private Portfolio p;
	private List<Trade> duplicateList;

	public DuplicatesInPortfolioException(Portfolio p, List<Trade> duplicateList) {
		super("Duplicates found in portfolio \"" + p.getName() + "\"");
		this.p = p;
		this.duplicateList = duplicateList;
	}
	
	public Portfolio getPortfolio() {
		return p;
	}
	
	public List<Trade> getDuplicateList() {
		return duplicateList;
	}
}
