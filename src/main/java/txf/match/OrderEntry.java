/*
 * Holds a fixed pair of opening and closing orders, used to build time-relaxed criteria for one
 * order combination.
 */
package txf.match;

import txf.Order;

public final class OrderEntry
{
	private final Order	openingOrder;
	private final Order	closingOrder;

	public OrderEntry(Order openingOrder, Order closingOrder)
	{
		this.openingOrder	= openingOrder;
		this.closingOrder	= closingOrder;
	}

	public Order getOpeningOrder()
	{
		return openingOrder;
	}

	public Order getClosingOrder()
	{
		return closingOrder;
	}
}
