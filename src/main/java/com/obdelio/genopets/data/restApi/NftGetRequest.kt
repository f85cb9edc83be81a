/*
 * Retrofit call that fetches floor price and symbol stats for the given collection symbol.
 */
package com.obdelio.genopets.data.restApi

import retrofit2.http.GET
import retrofit2.http.Path

interface NftGetRequest {

    @GET("collections/{collectionSymbol}/stats")
    suspend fun nftGet(
        @Path("collectionSymbol") collectionSymbol: String,
    ) : NftModel

}
