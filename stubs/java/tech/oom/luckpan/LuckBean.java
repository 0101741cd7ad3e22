/*
 * Replacement for luckpan's wheel data (not served by any registry): one item per sector.
 */
package tech.oom.luckpan;

import java.util.ArrayList;

public class LuckBean {
	public ArrayList<LuckItemInfo> details;
}
