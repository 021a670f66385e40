/*
 * Callback whose doTask receives results keyed by names agreed between the task's creator and its
 * user.
 */
package com.app.util;

import java.util.Map;

public interface Task {
	/**
	 * taskParams主要用于任务的返回结果取值，根据不同任务使用key来区分不同的值，由任务的创建者和使用者来商定
	 * @param taskParams
	 */
	public void doTask(Map<String, Object> taskParams);
}
