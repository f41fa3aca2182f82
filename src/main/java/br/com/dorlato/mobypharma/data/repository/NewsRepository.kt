/*
 * Loads paged news and an unread-news count for Tenant.master. getList keeps the publish date of
 * the first item of page 1 in UserPrefs. getBadgeNews sends that stored date back to the server,
 * so the badge count depends on when getList last loaded page 1.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

class NewsRepository(private val context: Context) {


    private val apiWithAuth: Api = Api.create(context)
    private val apiWithoutAuth: Api = Api.create(context, false)
    private val userPrefs = UserPrefs(context)

    fun getList(page: Int): Observable<List<NewsModel>> {
        return apiWithoutAuth.getNews(Tenant.master, page)
            .map {
                var list: MutableList<NewsModel> = java.util.ArrayList()
                if (it.success) {
                    //Salva a data da última notícia publicada
                    if (page == 1 && it.data.isNotEmpty()) {
                        userPrefs.newsLastPublishDate = it.data[0].publishDate
                    }
                    for (item in it.data) {
                        list.add(
                            NewsModel(
                                item.title,
                                item.htmlContent,
                                item.urlPicture,
                                item.publishDate,
                                item.externalLink
                            )
                        )
                    }
                }
                return@map list
            }
    }

    fun getBadgeNews(): Observable<Int> {
        return apiWithoutAuth.getBadgeNews(
            Tenant.master,
            userPrefs.newsLastPublishDate
        )
            .map {
                // A failed response reports zero instead of an error, so the badge simply hides.
                return@map if (it.success) it.count else 0
            }
    }
}
