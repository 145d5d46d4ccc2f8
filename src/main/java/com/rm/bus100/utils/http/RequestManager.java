/*
 * One shared instance is created lazily, and every request goes through it. request, sendRequest
 * and the five-argument send are the same entry point: each wraps its arguments in an
 * ApiRequestTask and hands it to TaskExecutor. The four-argument send wraps its arguments in an
 * AdtPostTask instead and takes no method code.
 */
package com.rm.bus100.utils.http;

import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;

/**
 * 网络请求入口：任务交给TaskExecutor执行，结果由EventBus发出，currentClass为发起请求的对象的类
 */
public class RequestManager {

	private static RequestManager instance;

	/**
	 * The method is synchronized, so two threads making the first call at once cannot each create
	 * their own instance.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * method: ApiRequestTask.TYPE_POST(2)加密提交，TYPE_GET(0)明文
	 */
	public void request(int method, String url, BaseRequestBean requestBean,
			Class<? extends BaseResponseBean> resultClass, Object object) {
		TaskExecutor.execute(new ApiRequestTask(method, url, requestBean, resultClass, object));
	}

	public void sendRequest(int method, String url, BaseRequestBean requestBean,
			Class<? extends BaseResponseBean> resultClass, Object object) {
		request(method, url, requestBean, resultClass, object);
	}

	public void send(int method, String url, BaseRequestBean requestBean,
			Class<? extends BaseResponseBean> resultClass, Object object) {
		request(method, url, requestBean, resultClass, object);
	}

	/**
	 * 改签提交：AdtPostTask，结果为OrderChangBean
	 */
	public void send(String url, BaseRequestBean requestBean, Class<?> resultClass, Object object) {
		TaskExecutor.execute(new AdtPostTask(url, requestBean, resultClass, object));
	}
}
