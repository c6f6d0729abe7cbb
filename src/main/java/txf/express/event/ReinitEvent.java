/*
 * Event holding only its source, passed to ReinitListener.reinitPerformed.
 */
package txf.express.event;

import java.util.EventObject;

/**
 * 重啟事件
 * 
 */

public class ReinitEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	
	public ReinitEvent(Object source) {
		super(source);
	}

}
