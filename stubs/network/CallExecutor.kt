// Stand-in for the maker's network SDK call runner (not served): runs one Retrofit call and sorts
// the outcome into Success (2xx), Partial (an HTTP error answer) or Failure (a thrown exception).
package network

import app.result.DataError
import app.result.Result
import kotlinx.coroutines.CancellationException
import retrofit2.Response
import java.io.IOException

object CallExecutor {

    suspend fun <T> execute(call: suspend () -> Response<T>): Result<Response<T>, DataError<Nothing>> {
        return try {
            val response = call()
            if (response.isSuccessful) {
                Result.Success(response)
            } else {
                Result.Partial(response, DataError.HttpError(response.code(), response.message()))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            Result.Failure(DataError.Network(e))
        } catch (e: Exception) {
            Result.Failure(DataError.Exception(e.message ?: "", e))
        }
    }
}
