/*
 * Gson wrapper that holds a list of FolderDTO entries under the JSON key folder.
 */
package com.welvelia.android.lordatia.ws.folders

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

@Keep
data class FolderListDTO(

    @c("folder") val folder: List<FolderDTO>

)
