/*
 * Gathers app-wide helpers: an address picker, PictureSelector gallery launchers, a
 * seconds-to-clock formatter, comma-list split and join, a whitespace check and a visibility
 * toggle. They share no state; pickers are built afresh on each call and report back through a
 * callback or through the fragment's activity result under the given request code.
 */
package com.meldara.lib_common.util

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.github.gzuliyujiang.wheelpicker.AddressPicker
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.tools.SdkVersionUtils
import com.yalantis.ucrop.view.OverlayView

import java.io.File
import java.util.regex.Pattern

/**
 * Reads city.json, mapping its id, text and children fields onto code, name and children at each
 * level. The callback gets names and codes joined by double tabs, with && between the halves, e.g.
 * "A\t\tB\t\tC&&1\t\t2\t\t3".
 */
fun addressPick(activity: Activity, addressPick: (addressPick: String)->Unit){
    val picker = AddressPicker(activity)
    picker.setAddressMode("city.json", 0,
        AddressJsonParser.Builder()
            .provinceCodeField("id")
            .provinceNameField("text")
            .provinceChildField("children")
            .cityCodeField("id")
            .cityNameField("text")
            .cityChildField("children")
            .countyCodeField("id")
            .countyNameField("text")
            .build()
    )

    // Opens with the province preselected, leaving city and county to the picker's own default.
    picker.setDefaultValue("重庆市", "", "")
    picker.setOnAddressPickedListener { province, city, county ->
        addressPick.invoke(        province.name+"\t\t"+city.name+"\t\t"+county.name+"&&"+province.code+"\t\t"+city.code+"\t\t"+county.code)
    }
    picker.show()
}

/**
 * Tests the input argument, not the receiver's text, for any whitespace: "a b" gives true, "ab"
 * gives false.
 */
fun EditText.containSpace(input: CharSequence): Boolean {
    val regex = "\\s+"
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(input)
    return matcher.find()
}


/**
 * Reads membership from the element's side: 3.into(listOf(1, 3)) is true.
 */
inline fun <T> T.into(other: Collection<T>): Boolean  = other.contains(this);

/**
 * 创建自定义输出目录
 */
private fun createCustomCameraOutPath(context: Context): String? {
    // On Android Q and later this uses a PictureSelector folder under the app's external Movies
    // directory, earlier a CustomPictureCamera folder at the storage root; missing folders are
    // created and the returned path ends with a separator.
    val file:File
    file = if (SdkVersionUtils.isQ()) {
        val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        val customFile = File(externalFilesDir?.absolutePath, "PictureSelector")
        if (!customFile.exists()) {
            customFile.mkdirs()
        }
        customFile
    } else {
        val rootDir = Environment.getExternalStorageDirectory()
        val customFile = File(rootDir.absolutePath + File.separator + "CustomPictureCamera")
        if (!customFile.exists()) {
            customFile.mkdirs()
        }
        customFile
    }
    return file.absolutePath + File.separator
}

/**
 * Opens the gallery for images and videos with the camera in the grid; picks are cropped freely
 * from a 1:1 start, compressed and returned to the fragment under resultCode, with list
 * preselected and between one and maxNum items allowed.
 */
fun picAndVideoSelected(fragment: Fragment, resultCode:Int = PictureConfig.CHOOSE_REQUEST,maxNum:Int = 1,list: List<LocalMedia> = ArrayList()){
    // Videos are capped at 15 seconds both when picked and when recorded.
    PictureSelector.create(fragment)
        .openGallery(PictureMimeType.ofAll())
        .imageEngine(GlideEngine.createGlideEngine())
        .compressEngine(ImageCompressEngine.createCompressEngine()) // 图片压缩引擎 可不传
        .setLanguage(LanguageConfig.CHINESE)
        .maxSelectNum(maxNum)
        .minSelectNum(1)
        .imageSpanCount(4)
        .selectionMode(PictureConfig.MULTIPLE)
        .isPreviewImage(true)
        .isPreviewVideo(true)
        .isEnablePreviewAudio(false) // 是否播放音频
        .isCamera(true)
        .setCameraImageFormat(".png")
        .withAspectRatio(1,1)
        .isZoomAnim(true)
        .videoMaxSecond(15)
        .recordVideoSecond(15)
        .isEnableCrop(true) // 是否裁剪 true or false
        .freeStyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE) // 裁剪框是否可拖拽
        .isCompress(true)
        .isGif(false) // 是否显示gif图片
        .setCameraImageFormat(".png")
        .freeStyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE) // 裁剪框是否可拖拽
        .circleDimmedLayer(false)
        .showCropFrame(true)
        .showCropGrid(true)
        .isOpenClickSound(false) // 是否开启点击声音 true or false
        .isPreviewEggs(false)
        .selectionData(list)
        .synOrAsy(true)
        .forResult(resultCode)
}

/**
 * Same flow as picAndVideoSelected, but only images are shown and video preview is off.
 */
fun picSelected(fragment: Fragment, resultCode:Int = PictureConfig.CHOOSE_REQUEST,maxNum:Int = 1,list: List<LocalMedia> = ArrayList()){
    PictureSelector.create(fragment)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(GlideEngine.createGlideEngine())
        .compressEngine(ImageCompressEngine.createCompressEngine()) // 图片压缩引擎 可不传
        .setLanguage(LanguageConfig.CHINESE)
        .maxSelectNum(maxNum)
        .minSelectNum(1)
        .imageSpanCount(4)
        .selectionMode(PictureConfig.MULTIPLE)
        .isPreviewImage(true)
        .isPreviewVideo(false)
        .isEnablePreviewAudio(false) // 是否播放音频
        .isCamera(true)
        .setCameraImageFormat(".png")
        .withAspectRatio(1,1)
        .isZoomAnim(true)
        .isEnableCrop(true) // 是否裁剪 true or false
        .freeStyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE) // 裁剪框是否可拖拽
        .isCompress(true)
        .isGif(false) // 是否显示gif图片
        .setCameraImageFormat(".png")
        .freeStyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE) // 裁剪框是否可拖拽
        .circleDimmedLayer(false)
        .showCropFrame(true)
        .showCropGrid(true)
        .isOpenClickSound(false) // 是否开启点击声音 true or false
        .isPreviewEggs(false)
        .selectionData(list)
        .synOrAsy(true)
        .forResult(resultCode)
}


/**
 * Splits whole seconds into zero-padded HH:MM:SS. Example: "3725" gives minutes 62 and seconds 5,
 * then hour 1 and minute 2, so "01:02:05".
 */
fun secondsToFormat(secString: String) : String{
    var str = ""
    // Throws NumberFormatException when the string is not an integer.
    var seconds = secString.toInt()
    var hour = 0
    var minute = 0
    if (seconds >= 60) {
        minute = seconds / 60
        seconds %= 60
        if (minute >= 60) {
            hour = minute / 60
            minute %= 60
        }
    }
    if(hour >=10){
        str = "$hour:"
    }else if(hour <= 0 ) {
        str = "00:"
    }else{
        str = "0$hour:"
    }
    if (minute >= 10){
        str = "$str$minute:"
    }else if(minute <= 0){
        str += "00:"
    }else{
        str = "${str}0$minute:"
    }
    if(seconds<10){
        str = "${str}0$seconds"
    }else{
        str = "${str}$seconds"
    }
    return str
}

/**
 * Splits on char and keeps empty pieces, so "a,,b" gives [a, , b]; a string without char comes
 * back as one element.
 */
fun String.toStrsList(char: Char = ',') : ArrayList<String>{
    val arrayList = ArrayList<String>()
    if(this.contains(char)){
        this.split(char).forEach {
            arrayList.add(it)
        }
    }else{
        arrayList.add(this)
    }
    return arrayList
}

/**
 * Appends char after each element, then drops the last one: [a, b] builds "a,b," and returns
 * "a,b"; an empty list returns an empty string.
 */
fun ArrayList<String>.toStrings(char: Char = ','): String {
    var joined = ""
    if(this.size> 0){
        for (i in 0 until this.size) {
            joined+=(this[i]+char)
        }
    }
    if (joined.isEmpty()) return joined
    return joined.substring(0,joined.length-1)
}

/**
 * Behaves exactly like toStrsList.
 */
fun String.toStrList(char: Char = ',') : ArrayList<String>{
    val arrayList = ArrayList<String>()
    if(this.contains(char)){
        this.split(char).forEach {
            arrayList.add(it)
        }
    }else{
        arrayList.add(this)
    }
    return arrayList
}

/**
 * This and the extension below would both compile to a static visible(View, Boolean) in the same
 * class, so the JVM name is changed to avoid the clash.
 */
@JvmName("visibleOf")
fun visible(view: View, isVisibility: Boolean) = view.visible(isVisibility)

/**
 * Hiding uses GONE, so the view also gives up its layout space.
 */
fun View.visible(isVisibility: Boolean){
    visibility = if (isVisibility) View.VISIBLE else View.GONE
}
