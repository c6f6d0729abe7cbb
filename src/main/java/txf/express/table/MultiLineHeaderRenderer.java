package txf.express.table;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer showing a header text split on '\n' in a fixed number of lines.
 */
public class MultiLineHeaderRenderer extends JPanel implements TableCellRenderer {

  private static final long serialVersionUID = 1L;

  private final JLabel[] labels;

  /**
   * @param alignment horizontal alignment of the lines, e.g. {@link JLabel#CENTER}
   * @param lines number of lines of the header
   */
  public MultiLineHeaderRenderer(int alignment, int lines) {
    setLayout(new GridLayout(lines, 1));
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    labels = new JLabel[lines];
    for (int i = 0; i < lines; i++) {
      // A single space rather than an empty text keeps every unused label one text line tall.
      labels[i] = new JLabel(" ", alignment);
      add(labels[i]);
    }
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    String[] parts = (value == null) ? new String[0] : value.toString().split("\n");
    // center the text lines vertically
    int first = Math.max(0, (labels.length - parts.length) / 2);
    for (int i = 0; i < labels.length; i++) {
      int k = i - first;
      labels[i].setText(k >= 0 && k < parts.length ? parts[k] : " ");
    }

    // Without a table, the panel keeps its current colours and font.
    JTableHeader header = (table == null) ? null : table.getTableHeader();
    if (header != null) {
      setBackground(header.getBackground());
      for (JLabel label : labels) {
        label.setForeground(header.getForeground());
        label.setFont(header.getFont());
      }
    }
    // One panel serves every column, so each call must set all of its labels.
    return this;
  }
}
