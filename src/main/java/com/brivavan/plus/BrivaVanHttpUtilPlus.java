package com.brivavan.plus;

/**
 * The same calls as BrivaVanHttpUtil under the name that the circle screens use.
 */
public class BrivaVanHttpUtilPlus extends BrivaVanHttpUtil {
}
