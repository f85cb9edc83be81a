/*
 * Retrofit call that fetches the root /v1.json document, decoded into Response.
 */
package com.obdelio.genopets.data.restApi

import retrofit2.http.GET

interface FirebaseInfoGetRequest {

    @GET("/v1.json")
    suspend fun firebaseInfoGet() : Response

}
