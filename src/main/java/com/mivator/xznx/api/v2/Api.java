/*
 * Retrofit service declarations whose calls return RxJava Observables of a Resp wrapper: one
 * fetches a page of articles, the other fetches one article's content by id.
 */
package com.mivator.xznx.api.v2;

import com.mivator.xznx.api.v2.model.Article;
import com.mivator.xznx.api.v2.model.Resp;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface Api {

    @GET("articles/list")
    Observable<Resp<List<Article>>> listArticles(@Query("page") int page);

    @GET("articles/{id}")
    Observable<Resp<String>> getArticleContent(@Path("id") int _id);
}
