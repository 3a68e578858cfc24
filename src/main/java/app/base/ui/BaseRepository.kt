/*
 * Builds the Retrofit client and API service for each repository lazily, then turns wrapped RxJava
 * responses into plain payloads. Subclasses supply the service factory through createProvider.
 * okHttpClient in the companion must be assigned before retrofit is first read, because the
 * factory passes it to the builder.
 */
package app.base.ui

import app.api.client.ApiConfig
import com.google.gson.Gson
import com.torravel.foreign.base.BaseResponse
import com.torravel.foreign.domain.base.exception.BizErrorException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

abstract class BaseRepository<S> {

    /**
     * Calls createProvider once, on the first read of apiService, and keeps the service it
     * produces.
     */
    private val lazyService = lazy{ createProvider()() }

    private val lazyRetrofit = lazy(RetrofitFactory)

    abstract fun createProvider():()->S

    val retrofit
        get() = lazyRetrofit.value

    val apiService
        get() = lazyService.value

    /**
     * Unwraps the payload of a response, failing with [BizErrorException] when the status code is not 20000.
     */
    inner class ResultMapper<T> : Func1<BaseResponse<T>, T> {
        override fun call(httpResult: BaseResponse<T>): T {
            if (httpResult.statusCode != 20000) {
                throw BizErrorException(httpResult.statusCode, httpResult.statusMessage)
            }
            // A 20000 status with null data throws a NullPointerException here.
            return httpResult.data!!
        }
    }

    /**
     * The request and the mapping run on io threads. Values and BizErrorException reach
     * subscribers on the main thread.
     */
    fun <T> Observable<BaseResponse<T>>.applySchedulers(): Observable<T> {
        return this.map(ResultMapper<T>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
    }

    companion object {

        lateinit var okHttpClient: OkHttpClient

        private object RetrofitFactory:() ->Retrofit {
            override fun invoke()=Retrofit.Builder().apply {
                client(okHttpClient)
                baseUrl(ApiConfig.apiV2Url)
                addConverterFactory(GsonConverterFactory.create(Gson()))
                addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            }.build()
        }
    }
}
