package network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client, for the site's .aspx pages, with JSON replies.
 */
public class RestClient {

	/**
	 * Retrofit requires the base URL to end in '/'. ApiService paths are resolved against it.
	 */
	private static final String BASE_URL = "http://www.tunes.example/";

	private static RestClient instance;
	private ApiService apiService;

	private RestClient() {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.addConverterFactory(GsonConverterFactory.create())
				// Callbacks touch the UI, so they run on the main thread.
				.callbackExecutor(new Executor() {
					@Override
					public void execute(Runnable r) {
						// Each callback is posted to the main looper, so handlers may touch views.
						new Handler(Looper.getMainLooper()).post(r);
					}
				})
				.build();
		apiService = retrofit.create(ApiService.class);
	}

	/**
	 * synchronized so that two threads cannot each build a client on first use.
	 */
	public static synchronized RestClient getInstance() {
		if (instance == null)
			instance = new RestClient();
		return instance;
	}

	public ApiService getApiServices() {
		return apiService;
	}
}
