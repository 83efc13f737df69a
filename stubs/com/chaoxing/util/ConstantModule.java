// Stand-in for the vendor SDK's constants: no bookshelf action is set, so the built-in shelf opens.
package com.chaoxing.util;

public class ConstantModule {
	public static String BookShelfAction;
}
