/*
 * Contract that supplies two trade lists: a source list and a selected list.
 */
package txf.express.core;

import java.util.List;

import txf.Trade;

public interface TradeSelector {
	public List<Trade> getListSource();
	public List<Trade> getListSelected();
}
