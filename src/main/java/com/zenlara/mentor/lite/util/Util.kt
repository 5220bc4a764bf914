/*
 * Stateless helpers grouped in one object, covering private-file storage, Gson JSON conversion
 * (with Base64 for byte arrays), unit and score arithmetic, bitmap handling, and device
 * information. Most methods are independent and read only their arguments or platform singletons.
 * The exceptions are the shared date formatter, whose time zone xValues changes, and the methods
 * that reach the application context through EdMentorApp.context. Several helpers catch every
 * exception and return a fallback such as "-", "N-A", 0.0 or null instead of throwing.
 */
package com.zenlara.mentor.lite.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.util.Base64

import com.zenlara.mentor.lite.EdMentorApp
import com.zenlara.mentor.lite.network.model.CircleUser
import com.zenlara.mentor.lite.network.model.Course
import com.zenlara.mentor.lite.network.model.Profile
import com.zenlara.mentor.lite.network.model.ScoreRecord
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

import org.apache.log4j.Logger

@Suppress("MemberVisibilityCanPrivate")
object Util {

    private val logger: Logger = Logger.getLogger(Util::class.java.simpleName)

    /**
     * Shared mutable SimpleDateFormat; its pattern yields strings whose lexical order equals
     * chronological order, which xValues relies on when sorting.
     */
    var formatter = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Compares only the language part of the default locale, so any Japanese region variant
     * counts.
     */
    val isLocalJapan: Boolean
        get() = Locale.getDefault().language == Locale("ja").language

    val isLocaleEnglish: Boolean
        get() = Locale.getDefault().language == Locale("en").language

    /**
     * Builds the seven days before today, oldest first; if today is day D the result runs from D-7
     * to D-1, and today itself is never included.
     */
    val xValues: ArrayList<String>
        get() {
            val dates = ArrayList<String>()

            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 10)

            // Switches the shared formatter to the calendar's own zone, so each local midnight
            // formats as its own day; this stays in effect for every later use of formatter.
            formatter.timeZone = calendar.timeZone

            // Each pass steps back one day before formatting, so the first entry is yesterday and
            // the last is seven days ago; the sort below reverses that into ascending order.
            for (i in 0..6) {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                dates.add(formatter.format(calendar.time))
            }

            dates.sort()

            return dates
        }

    fun writeToFile(context: Context, filename: String, data: String) {
        // MODE_PRIVATE replaces any existing file of that name rather than appending.
        val fos: FileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
        val bytes = data.toByteArray()
        fos.write(bytes)
        fos.close()
    }

    /**
     * Throws if the file does not exist; callers must write it first or handle the exception.
     */
    fun readFromFile(context: Context, filename: String): String {
        val fis: FileInputStream = context.openFileInput(filename)
        val isr = InputStreamReader(fis)
        val bufferedReader = BufferedReader(isr)
        val sb = StringBuilder()
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            sb.append(line)
        }
        return sb.toString()
    }

    fun deleteFile(context: Context, filename: String) {
        context.deleteFile(filename)
    }


    fun getJSONString(obj: Any): String {
        val gson = Gson()
        return gson.toJson(obj)
    }

    fun getObjectFromJson(json: String, type: Type): Any? {
        val gson = Gson()
        return gson.fromJson(json, type)
    }


    /**
     * With the adapter registered, the array becomes one Base64 JSON string instead of a JSON
     * array of numbers; getSerialByteArray reverses it.
     */
    fun getArrayJsonString(obj: ByteArray): String {
        val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
            .create()
        return gson.toJson(obj)
    }


    fun getSerialByteArray(json: String, type: Type): Any? {
        val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
            .create()
        return gson.fromJson(json, type)
    }

    /**
     * NO_WRAP in both directions keeps the encoded text free of line breaks, so what serialize
     * writes, deserialize reads back unchanged.
     */
    class ByteArrayToBase64TypeAdapter :
        JsonSerializer<ByteArray>,
        JsonDeserializer<ByteArray> {

        override fun serialize(
            src: ByteArray?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonPrimitive(Base64.encodeToString(src!!, Base64.NO_WRAP))
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ByteArray {
            return Base64.decode(json!!.asString, Base64.NO_WRAP)
        }
    }

    /**
     * Example: tripLength 10000 and fuelConsumption 0.001 give 10.0, then 23.52 after scaling;
     * that lies within 5..50, so isKm returns "10.0" and otherwise "23.5". Non-positive inputs, or
     * a scaled value outside 5..50, yield "-".
     */
    fun getVehicleGasConsumption(tripLength: Int, fuelConsumption: Float, isKm: Boolean): String {
        val fuelConsumedMLiter: Double
        val consumption: Double
        return if (tripLength > 0 && fuelConsumption > 0) {
            fuelConsumedMLiter = (tripLength / 1000.0) / (fuelConsumption * 1000)
            consumption = (2.35214583 * fuelConsumedMLiter)
            if (consumption < 5.0 || consumption > 50.0) {
                "-"
            } else {
                if (isKm) {
                    formatDouble(fuelConsumedMLiter.round(1))
                } else {
                    formatDouble(consumption.round(1))
                }
            }
        } else {
            "-"
        }
    }

    /**
     * Uses the default locale, so the decimal separator may be a comma.
     */
    private fun formatDouble(input: Double): String {
        return try {
            String.format("%.1f", input)
        }catch (e: Exception) {
            "-"
        }
    }

    /**
     * Rounds half-up through text, e.g. 23.5214.round(1) gives 23.5; any failure returns 0.0.
     */
    fun Double.round(decimals: Int = 2): Double {
        return try {
            // Locale.US keeps the decimal point parseable by toDouble()
            "%.${decimals}f".format(Locale.US, this).toDouble()
        }catch (e: Exception) {
            0.0
        }
    }

    /**
     * Example: 1500 meters gives "1.5 Km"; with isKm false it becomes 0.9320565, shown as "0.93 M"
     * with two digits or "0.9 M" with one. DecimalFormat follows the default locale, including
     * grouping separators.
     */
    fun getDistanceString(meters: Int, isKm: Boolean, showTwoDigits: Boolean): String {
        var meterPerKm = meters / 1000.0
        var drivingUnit = "Km"
        if (!isKm) {
            meterPerKm = kmToMile(meterPerKm)
            drivingUnit = "M"
        }
        val df = DecimalFormat()
        if (showTwoDigits) {
            df.maximumFractionDigits = 2
        } else {
            df.maximumFractionDigits = 1
        }
        return "${df.format(meterPerKm)} $drivingUnit"
    }

    fun dpFromPx(px: Float): Float {
        return px / Resources.getSystem().displayMetrics.density
    }

    /**
     * Adding 0.5 before truncation rounds non-negative results to nearest: at density 2.75, 10 dp
     * is 27.5 + 0.5, giving 28 px.
     */
    fun pxFromDp(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun pxFromDp(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun getNewCoursesNumber(courses: List<Course>?): Int {
        // A course counts as new while completedOn is null; a null list counts as 0.
        return courses?.count { it.completedOn == null }?: 0
    }

    fun safe(other: List<*>?): List<*> {
        return other?: Collections.emptyList<Any>()
    }

    /**
     * Goes through mph and then scales by 1.60934 for the km case: 10 m/s is 22.37, rounded to
     * "22", or 36.0, rounded to "36".
     */
    fun getSpeedFromMps(meterPerSecond: Float, isKm: Boolean): String {
        return if (isKm) {
            "${Math.round(getMphFromMps(meterPerSecond) * 1.60934f)}"
        }else {
            "${Math.round(getMphFromMps(meterPerSecond))}"
        }
    }
    fun getSpeedIntFromMps(meterPerSecond: Float, isKm: Boolean): Int {
        return if (isKm) {
            Math.round(getMphFromMps(meterPerSecond) * 1.60934f)
        }else {
            Math.round(getMphFromMps(meterPerSecond))
        }
    }

    /**
     * Sorting ascending by timestamp and taking the last element yields the record with the
     * greatest timestamp; a null or empty list yields null.
     */
    private fun getLastScoreRecord(scoreRecords: List<ScoreRecord>?): ScoreRecord? {
        return if(scoreRecords.isNullOrEmpty()){
            null
        }else{
            scoreRecords.sortedWith(
                compareBy({ it.timestamp }, { it.timestamp })
            )[scoreRecords.size - 1]
        }
    }

    /**
     * Starts at 850 and skips zeros, so an empty list, an all-zero list, or scores all at or above
     * 850 return 850.
     */
    private fun getMinimum(scores: List<Int>): Int {
        var minimumScores = 850
        if (scores.isNotEmpty()){
            for(score in scores){
                if(score < minimumScores && score != 0){
                    minimumScores = score
                }
            }
        }
        return minimumScores
    }

    /**
     * Example: scores [600, 0, 700] and score 650 give min 500, so 150 / 350 * 100 truncates to
     * 42.
     */
    fun getPercentage(scores: List<Int>, score: Int): Int {
        val min = getMinimum(scores) - 100
        return (((score - min).toFloat() / (850 - min)) * 100).toInt()
    }

    /**
     * The +1 keeps the divisor at least 1 when every score is null or the list is empty; with
     * scores [3.0, null, 9.0] and score 9.0 the result is 9 / 10 * 100 = 90.
     */
    fun getPercentage(scores: List<Double?>, score: Double): Int {
        return (score / (getMaximum(scores) + 1) * 100).toInt()
    }

    /**
     * Starts at 0.0, so nulls, negatives and an empty list all leave 0.0 as the result.
     */
    fun getMaximum(scores: List<Double?>): Double {
        var maximum = 0.0
        for(score in scores){
            if(score != null){
                maximum = score.coerceAtLeast(maximum)
            }
        }
        return maximum
    }

    fun getImageUri(inImage: Bitmap?, userId: String): Uri {
        val bytes = ByteArrayOutputStream()
        inImage?.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // Stores the bitmap in the shared image collection, with userId as its title, and returns
        // the location string that Uri.parse converts.
        val path = MediaStore.Images.Media.insertImage(
            EdMentorApp.context?.contentResolver,
            inImage, userId, null
        )
        return Uri.parse(path)
    }

    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        // Independent factors allow distortion: 200x100 to 100x100 scales x by 0.5 and y by 1.0.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)
        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        // The input bitmap is recycled, so callers must not use bm after this call. At its own
        // size createBitmap may hand back bm itself, which is then kept.
        if (resizedBitmap !== bm) bm.recycle()
        return resizedBitmap
    }

    /**
     * Returns null when the context is missing, the stream cannot be opened, or decoding fails,
     * because every exception is swallowed; use closes the stream in all cases.
     */
    fun getBitmap(imageUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = EdMentorApp.context!!.contentResolver.openInputStream(imageUri)?.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: Exception) {
        }
        return bitmap
    }

    /**
     * Blank or null names are skipped and a space is added only between two present names: "Ann"
     * and "Lee" give "Ann Lee", only "Lee" gives "Lee", and a null profile gives "".
     */
    fun getUserName(user: CircleUser): String {
        val fullName = StringBuilder()
        user.profile?.let { profile: Profile ->
            val firstName = profile.firstName
            if (firstName != null && firstName.trim().isNotEmpty()) {
                fullName.append(firstName)
            }

            val lastName = profile.lastName
            if (lastName != null && lastName.trim().isNotEmpty()) {
                if (fullName.isNotEmpty()) {
                    fullName.append(" ")
                    fullName.append(profile.lastName)
                } else {
                    fullName.append(lastName)
                }
            }
        }
        return fullName.toString()
    }

    fun getStandardPhotoName(name: String): String {
        // Example: "Ann Lee" becomes "ann_lee".
        return name.replace(" ".toRegex(), "_").lowercase(Locale.getDefault())
    }

    fun getDeviceBrand(): String {
        var deviceData = "N-A"
        try {
            deviceData = Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.BRAND
        } catch (e: Exception) {
        }
        return deviceData
    }

    fun getDeviceSoftwareInfo(): String {
        var softwareData = "N-A"
        try {
            softwareData = Build.FINGERPRINT
        } catch (e: Exception) {
        }
        return softwareData
    }

    /**
     * A null context makes the cast throw, which is caught, so the method then returns "N-A".
     */
    fun getPhoneCarrier(): String {
        var carrier = "N-A"
        try {
            val telephonyManager = EdMentorApp.context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            carrier = telephonyManager.networkOperatorName
        } catch (e: Exception) {
        }
        return carrier
    }

    /**
     * Only the length is checked (4 to 15 characters); the characters themselves are not
     * inspected.
     */
    fun isPhoneNumberValid(phoneNumber: String): Boolean {
        var isValid = false
        if (phoneNumber.isNotEmpty()){
            if (phoneNumber.length >= 4 && phoneNumber.length <= 15) {
                isValid = true
            }
        }
        return isValid
    }

    /**
     * Adding 0.5 rounds non-negative results half-up: 10.0 gives 36 when isKm is true and 22
     * otherwise.
     */
    fun convertAndRoundMeters(m: Double, isKm: Boolean): Int{
        val rounding = if (isKm) {
            3.6
        } else {
            2.23694
        }
        return (m * rounding + 0.5).toInt()
    }

    fun getMphFromMps(meterPerSecond: Float): Float {
        return meterPerSecond * 2.236936f
    }

    fun kmToMile(km: Double): Double {
        return km * 0.621371
    }

}
