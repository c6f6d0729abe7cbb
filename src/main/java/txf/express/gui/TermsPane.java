/*
 * Shows a license-terms screen and records the user's answer before the application continues or
 * closes. The constructor stacks three parts vertically: a heading, a scrollable read-only HTML
 * view of the terms, and a right-aligned pair of buttons. It registers this pane as the listener
 * for both buttons. When a button is pressed, actionPerformed writes "No" or "Yes" under the
 * terms-agreement key in the frame's application properties, then either exits the frame or
 * advances with next(true).
 */
package txf.express.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import txf.express.core.ConfigParams;

public class TermsPane extends TPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Used both as the title handed to the superclass and as the heading label's text, so changing
	 * it changes both.
	 */
	public static final String TERMS_AND_CONDITIONS = "Terms and Conditions";

	/**
	 * The button labels are quoted in bold in the HTML terms, so changing a label here means
	 * changing that text too; actionPerformed checks only btn1, by identity.
	 */
	JButton btn1 = new JButton("DO NOT ACCEPT");
	JButton btn2 = new JButton("ACCEPT");

	public TermsPane(TFrame pFrame) {
		super(TERMS_AND_CONDITIONS, pFrame);

		// Components stack vertically in add order: heading row, 10-pixel gap, terms view,
		// 10-pixel gap, button row; the 10-pixel empty border pads all four edges.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1.add(new JLabel(TERMS_AND_CONDITIONS));

		// Both buttons share this pane as listener, so actionPerformed must tell them apart by
		// event source.
		btn1.addActionListener(this);
		btn2.addActionListener(this);
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p2.add(btn1);
		p2.add(Box.createRigidArea(new Dimension(20, 0)));
		p2.add(btn2);

		add(p1);
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(getTermsAndConditions());
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(p2);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == btn1) {
			getPaneFrame().getConfiguration().getApplicationProperties()
					.put(ConfigParams.TermsAgreement.key(), "No");
			getPaneFrame().exit();
		} else {
			getPaneFrame().getConfiguration().getApplicationProperties()
					.put(ConfigParams.TermsAgreement.key(), "Yes");
			next(true);
		}

	}

	private JComponent getTermsAndConditions() {
		// The text/html content type makes the pane render the markup from
		// getTermsAndConditionsText instead of showing raw tags.
		JEditorPane page = new JEditorPane("text/html", getTermsAndConditionsText());
		page.setEditable(false);
		// Placing the caret at offset 0 makes the scroll pane show the start of the text rather
		// than wherever the caret landed after loading.
		page.setCaretPosition(0);
		// Asking for the full screen size makes the terms area claim as much space as the layout
		// allows; when the viewport is smaller, the as-needed scrollbars appear.
		page.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());

		JScrollPane scroll = new JScrollPane();
		scroll.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.getViewport().add(page);

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
		// The 5-pixel spacers on either side inset the scroll pane horizontally within the
		// vertical layout.
		p.add(Box.createRigidArea(new Dimension(5, 0)));
		p.add(scroll);
		p.add(Box.createRigidArea(new Dimension(5, 0)));

		return p;
	}

	/**
	 * Builds the license text as one HTML string in which paragraph breaks come from opening p
	 * tags alone. Each fragment after the body tag begins with a space so words from adjacent
	 * fragments do not run together.
	 */
	private String getTermsAndConditionsText() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html>");
		buffer.append("<body>");
		buffer.append(" <h2>SOFTWARE LICENSE AGREEMENT</h2>");
		buffer.append(
				" <p>PLEASE READ THIS SOFTWARE LICENSE AGREEMENT CAREFULLY BEFORE DOWNLOADING OR USING THE SOFTWARE.");
		buffer.append(
				" <p>BY CLICKING ON THE \"<b>ACCEPT</b>\" BUTTON, DOWNLOADING OR USING THE PRODUCT, YOU ARE CONSENTING TO BE BOUND BY THIS AGREEMENT.");
		buffer.append(
				" IF YOU DO NOT AGREE TO ALL OF THE TERMS OF THIS AGREEMENT, CLICK THE \"<b>DO NOT ACCEPT</b>\" BUTTON.");
		buffer.append(
				" <p>This License Agreement (\"Agreement\") is a legal agreement between you (\"User\") and Example Ledger Company. Example Ledger Company");
		buffer.append(
				" reserves the right to change these terms and conditions periodically at its sole discretion. User’s continued use of");
		buffer.append(" this Software constitutes acceptance of the terms and conditions stated at the time of use.");
		buffer.append(
				" <p>This Software is the proprietary and copyrighted work of Example Ledger Company. An end user's license to use the Software is");
		buffer.append(
				" conditioned upon Example Ledger Company's acceptance of the end user's purchase order and the end user's review and agreement");
		buffer.append(
				" to, and compliance with, the License Agreement terms. Example Ledger Company reserves the right to reject any purchase order");
		buffer.append(
				" or license for any reason in Example Ledger Company's sole discretion. Example Ledger Company may make improvements and/or changes");
		buffer.append(
				" in the Software at any time without notice. Example Ledger Company may cease offering the Software for download at any time");
		buffer.append(" without notice. Example Ledger Company assumes no obligation with respect to supporting the Software.");
		buffer.append(
				" <p>EXCEPT AS EXPRESSLY AUTHORIZED ABOVE, CUSTOMER SHALL NOT: COPY, IN WHOLE OR IN PART, SOFTWARE OR DOCUMENTATION;");
		buffer.append(
				" MODIFY THE SOFTWARE; REVERSE COMPILE OR REVERSE ASSEMBLE ALL OR ANY PORTION OF THE SOFTWARE; OR RENT, LEASE, DISTRIBUTE,");
		buffer.append(" SELL, OR CREATE DERIVATIVE WORKS OF THE SOFTWARE.");
		buffer.append(
				" <p>THE SOFTWARE IS OFFERED FOR USE \"AS IS\" WITHOUT WARRANTIES OF ANY KIND. USER EXPRESSLY UNDERSTANDS AND AGREES THAT EXAMPLE");
		buffer.append(
				" LEDGER COMPANY SHALL NOT BE LIABLE FOR ANY LOSS OR DAMAGE (DIRECT, INDIRECT, PUNITIVE, ACTUAL, CONSEQUENTIAL, INCIDENTAL,");
		buffer.append(
				" SPECIAL, EXEMPT OR OTHERWISE) RESULTING FROM ANY USE OF, OR INABILITY TO USE, THIS SOFTWARE, OR RESULTING FROM ANY ERRORS");
		buffer.append(
				" OR OMISSIONS IN THE SOFTWARE, REGARDLESS OF THE BASIS UPON WHICH LIABILITY IS CLAIMED, EVEN IF EXAMPLE LEDGER COMPANY HAS BEEN");
		buffer.append(" ADVISED OF THE POSSIBILITY OF SUCH LOSS OR DAMAGE.");
		buffer.append(
				" <p>All the statements including files, printouts, screen snapshots produced using this software are prepared");
		buffer.append(
				" in accordance with the data imported by the user, are provided for information purposes only and are not intended");
		buffer.append(
				" to constitute tax advice which may be relied upon to avoid penalties under any federal, state, local or");
		buffer.append(
				" other tax statutes or regulations, and do not resolve any tax issues in your favor. Please review each");
		buffer.append(" statement carefully for errors. Any capital gain or loss statement produced using this software may or may not represent the amount");
		buffer.append(
				" of gain or loss reportable by you for Federal and state income tax purposes. We recommend that you consult");
		buffer.append(
				" your tax advisor as to the correct reporting of these items on your income tax return.");
		buffer.append(" All the statements are prepared and produced solely as an accommodation for clients of Example Ledger Company.");
		buffer.append(
				" <p>This License is effective until terminated. Customer may terminate this License at any time by destroying all copies");
		buffer.append(
				" of Software including any documentation. This License will terminate immediately without notice from Example Ledger Company");
		buffer.append(
				" if Customer fails to comply with any provision of this License. Upon termination, Customer must destroy all copies");
		buffer.append(" of Software.");
		buffer.append(" <p>All Rights Reserved.");
		buffer.append(" </body>");
		buffer.append(" </html>");
		return buffer.toString();
	}

}
