/*
 * Supplies the destination Uri that RxHttp writes a download into, based on the response passed to
 * insert. On Android 10 and later it inserts a MediaStore Downloads row named after fileName,
 * typed by the response's content type and placed under the Download directory. That row goes into
 * queryUri when one is given and into the default Downloads collection otherwise. Earlier versions
 * get a file Uri in the app-specific external Downloads directory instead.
 */
package com.meldara.lib_net

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import java.io.File
import java.util.Objects
import okhttp3.Response
import rxhttp.wrapper.callback.UriFactory

class Android10DownloadFactory @JvmOverloads constructor(
    context: Context, fileName: String, queryUri: Uri? = null
) : UriFactory(context) {

    private val thisFileName: String = fileName
    /**
     * A null queryUri makes insert use MediaStore.Downloads.EXTERNAL_CONTENT_URI.
     */
    private val thisQueryUri: Uri? = queryUri

    @RequiresApi(Build.VERSION_CODES.Q)
    fun getUri(context: Context): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Downloads.DISPLAY_NAME, "zhihuiyun.apk")
        values.put(MediaStore.Downloads.MIME_TYPE, "apk")
        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        return context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
    }

    override fun insert(response: Response): Uri { //返回uri，下载完成后，可以通过该uri获取已下载的文件
        val uri: Uri?
        // 适配android 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //创建插入数据对象，ContentValues()类似map，由键值对组成
            // If the response has no body or no content type, the nullable toString below stores
            // the text "null" as the MIME type.
            val values = ContentValues()
            //文件名
            values.put(MediaStore.Downloads.DISPLAY_NAME, thisFileName)
            //文件格式
            values.put(MediaStore.Downloads.MIME_TYPE, response.body?.contentType().toString())
            //将文件保存到指定路径
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            //contentResolver为ContentProvider提供统一的接口，使用insert方法插入数据;
            // queryUri为null 执行insert(Downloads.EXTERNAL_CONTENT_URI),否则执行insert(queryUri)
            uri = context.contentResolver
                .insert(thisQueryUri ?: MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            // A failed insert returns null, and this turns it into a NullPointerException carrying
            // the message.
            Objects.requireNonNull(
                uri, "Uri insert fail, Please change the file name"
            )
        } else { //低于android10

            // getExternalFilesDir can return null, in which case File uses fileName alone as a
            // relative path.
            uri = Uri.fromFile(
                File(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), thisFileName
                )

            )
        }
        return uri!!
    }

}
