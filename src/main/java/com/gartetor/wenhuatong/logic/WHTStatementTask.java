/*
 * Builds its request path from the first argument passed to execute instead of the fixed name, so
 * execute(1) requests statement?type=1.
 */
package com.gartetor.wenhuatong.logic;

import com.gartetor.task.JsonLoadTask;

/** Reports the usage statement to the server: execute(1) on the first launch, execute(2) later. */
public class WHTStatementTask extends JsonLoadTask {
	public WHTStatementTask() {
		super("statement", null);
	}

	@Override
	protected String getPath(Object... params) {
		return "statement?type=" + params[0];
	}
}
