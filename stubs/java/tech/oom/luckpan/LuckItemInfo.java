/*
 * Replacement for luckpan's prize item (not served by any registry): the name a sector shows.
 */
package tech.oom.luckpan;

public class LuckItemInfo {
	public String prize_name;
}
