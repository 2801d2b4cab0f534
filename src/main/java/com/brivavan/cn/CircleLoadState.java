package com.brivavan.cn;

/**
 *
 * @className CircleLoadState
 *
 */
public class CircleLoadState {
	/**
	 * These are stored in currentState; only LOADING blocks a new pull.
	 */
	public static final int LOADSTATE_IDLE = 0;// 空闲状态
	public static final int LOADSTATE_LOADING = 1;// 加载状态
}
