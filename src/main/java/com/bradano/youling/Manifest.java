/*
 * Holds one custom permission name as a string constant.
 */
package com.bradano.youling;

/**
 * 声明中的权限等等
 * 
 */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.bradano.youling.permission.JPUSH_MESSAGE";
	};
}
