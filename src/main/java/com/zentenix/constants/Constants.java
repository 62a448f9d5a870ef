/*
 * Holds one mutable static flag that starts true when the class loads.
 */
package com.zentenix.constants;

public class Constants {
	
	public static boolean FIRST_RUN = true;

}
