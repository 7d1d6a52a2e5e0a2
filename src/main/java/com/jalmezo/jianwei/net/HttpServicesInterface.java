/*
 * Declares Retrofit endpoints that return RxJava Observables, so each request is sent only when
 * its Observable is subscribed. Relative paths resolve against the base URL of the Retrofit
 * instance built from this interface. The scoring calls either post form fields or page through
 * results by a time range, page size and page number.
 */
package com.jalmezo.jianwei.net;

import com.jalmezo.jianwei.modle.ArticleListModle;
import com.jalmezo.jianwei.modle.GradeLiveListModle;
import com.jalmezo.jianwei.modle.SimpleResultModle;
import com.jalmezo.jianwei.modle.StartPageBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 文件描述：网络请求Url
 */

public interface HttpServicesInterface {

    /**
     * Constants exposed to callers; TEST_HOST holds the same address as HOST.
     */
    public String HOST = "http://api.host.example:10085/";
    public String TEST_HOST = "http://api.host.example:10085/";

    /**
     * An absolute URL, so Retrofit bypasses the base URL for this call.
     */
    @GET("http://mobile.host.example/zswh6/index_nav_contro_copy.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY")
    Observable<StartPageBean> getPrivacy();


    //产品接口

    //评分
    @FormUrlEncoded
    @POST("Mapi/Score/grade")
    Observable<SimpleResultModle> grade(@Field("aid")String aid,@Field("lid")String lid,@Field("score")int score,@Field("isFix")boolean isFix);

    //获取评分直播
    @GET("Mapi/Score/getGradeLiveList")
    Observable<GradeLiveListModle> getGradeLiveList(@Query("startTime")String startTime, @Query("endTime")String endTime, @Query("pageSize")int pageSize,@Query("page") int page);


    //获取评分文章
    @GET("Mapi/Score/getGradeArticleList")
    Observable<ArticleListModle> getGradeArticleList(@Query("startTime")String startTime, @Query("endTime")String endTime, @Query("pageSize")int pageSize,@Query("page") int page);


}
