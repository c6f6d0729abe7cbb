package txf.express.event;

/**
 * 重啟監聽器
 * 
 */

public interface ReinitListener {

	/**
	 * 重啟
	 * 
	 * @param evt 重啟事件
	 */
	public void reinitPerformed(ReinitEvent evt);

}
