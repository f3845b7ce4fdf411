/*
 * Fetches daily prayer times for a latitude and longitude from the Aladhan HTTP API, caches one
 * day's response in SharedPreferences, and turns it into NamazTiming entries stamped on today's
 * date in the Asia/Dhaka zone. loadTimings drives the data path: it checks the cache, calls
 * fetchAladhan if needed, then passes the JSON to parseHijriLabel and to parseTimingsMap, whose
 * output feeds buildTimingList. The other functions do pure time math over that list: the next
 * alarm, the current slot, the live header fields and the countdown. The rest are preference
 * helpers for the saved location and the per-prayer alert switches, which share one preferences
 * file with a master flag kept in step with them. loadTimings must be called from a coroutine and
 * switches to the IO dispatcher itself.
 */
package com.velvirex.userapp.namaz

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object NamazRepository {

    /**
     * Fallback location that getSavedLocation returns until saveLocation has been called once.
     */
    const val DEFAULT_LAT = 23.81
    const val DEFAULT_LNG = 90.41
    const val DEFAULT_LABEL = "Dhaka"

    private const val PREFS = "namaz_prefs"
    private const val KEY_ALERT = "namaz_alert_enabled"
    private const val KEY_LAT = "namaz_lat"
    private const val KEY_LNG = "namaz_lng"
    private const val KEY_LOC_LABEL = "namaz_loc_label"
    private const val KEY_CACHE_DAY = "namaz_cache_day"
    private const val KEY_CACHE_JSON = "namaz_cache_json"
    private const val KEY_HIJRI = "namaz_hijri_label"
    /** Address of the prayer-times API; a setting can point it at another server. */
    private const val KEY_API_BASE = "namaz_api_base"

    private const val CACHE_SCHEMA = "hanafi_v1"

    /**
     * Day boundaries, cache keys and every clock time built here use this zone, so the results do
     * not shift when the device's own zone differs.
     */
    private val BD_ZONE: TimeZone = TimeZone.getTimeZone("Asia/Dhaka")

    data class NamazCity(val name: String, val lat: Double, val lng: Double)

    val BD_CITIES = listOf(
        NamazCity("Dhaka", 23.8103, 90.4125),
        NamazCity("Chittagong", 22.3569, 91.7832),
        NamazCity("Barishal", 22.7010, 90.3535),
        NamazCity("Sylhet", 24.8949, 91.8687),
        NamazCity("Rajshahi", 24.3745, 88.6042),
        NamazCity("Khulna", 22.8456, 89.5403),
        NamazCity("Rangpur", 25.7439, 89.2752),
        NamazCity("Mymensingh", 24.7471, 90.4203),
        NamazCity("Cumilla", 23.4607, 91.1809),
        NamazCity("Gazipur", 23.9999, 90.4203)
    )

    /**
     * Both values are sent unchanged as the method and school query parameters of every request
     * built in fetchAladhan.
     */
    private const val ALADHAN_METHOD = 1
    private const val ALADHAN_SCHOOL_HANAFI = 1

    val ALARMABLE_PRAYERS = listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha")

    /**
     * Decides which keys are read from the API's timings object and the order of the built list;
     * Sunrise is included for display but is not in alarmable, so it never gets an alarm.
     */
    private val prayerOrder = listOf("Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha")
    private val alarmable = ALARMABLE_PRAYERS.toSet()

    data class TimingsResult(
        val timings: List<NamazTiming>,
        val hijriLabel: String
    )

    data class LiveFields(
        val currentPrayerName: String,
        val currentWindowLabel: String,
        val nextPrayerName: String,
        val nextPrayerTime: String,
        val countdownLabel: String,
        val arcProgress: Float
    )

    fun isAlertEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ALERT, false)

    fun setAlertEnabled(context: Context, enabled: Boolean) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Apply the master switch to every per-prayer toggle.
        val editor = prefs.edit().putBoolean(KEY_ALERT, enabled)
        ALARMABLE_PRAYERS.forEach { p -> editor.putBoolean(prayerAlertKey(p), enabled) }
        // A single apply writes the master flag and all five per-prayer flags together.
        editor.apply()
    }

    fun prayerAlertKey(name: String): String = "namaz_alert_$name"

    fun isPrayerAlertEnabled(context: Context, name: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(prayerAlertKey(name), false)

    fun setPrayerAlertEnabled(context: Context, name: String, enabled: Boolean) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(prayerAlertKey(name), enabled).apply()
        // Master = ON when any alarmable is ON; otherwise OFF.
        val anyOn = ALARMABLE_PRAYERS.any {
            // The toggled prayer uses the new value directly instead of reading it back, so the
            // result does not depend on the first apply. For example, turning Asr off while Fajr
            // is on keeps the master on, and turning off the last enabled prayer clears it.
            if (it == name) enabled else prefs.getBoolean(prayerAlertKey(it), false)
        }
        prefs.edit().putBoolean(KEY_ALERT, anyOn).apply()
    }

    fun getPerPrayerAlerts(context: Context): Map<String, Boolean> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Prayers that were never set report false.
        return ALARMABLE_PRAYERS.associateWith { prefs.getBoolean(prayerAlertKey(it), false) }
    }

    fun getHijriLabel(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HIJRI, "") ?: ""

    /**
     * Coordinates are stored as Float, so some precision of the original Double is lost on the
     * round trip through getSavedLocation.
     */
    fun saveLocation(context: Context, lat: Double, lng: Double, label: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putFloat(KEY_LAT, lat.toFloat())
            .putFloat(KEY_LNG, lng.toFloat())
            .putString(KEY_LOC_LABEL, label)
            .apply()
    }

    fun getSavedLocation(context: Context): Triple<Double, Double, String> {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Only the presence of the latitude key decides whether the defaults are returned.
        if (!p.contains(KEY_LAT)) return Triple(DEFAULT_LAT, DEFAULT_LNG, DEFAULT_LABEL)
        return Triple(
            p.getFloat(KEY_LAT, DEFAULT_LAT.toFloat()).toDouble(),
            p.getFloat(KEY_LNG, DEFAULT_LNG.toFloat()).toDouble(),
            p.getString(KEY_LOC_LABEL, DEFAULT_LABEL) ?: DEFAULT_LABEL
        )
    }

    /**
     * Only one cache slot exists, holding the latest day key and its JSON, so a new location or a
     * new day in Dhaka forces a fetch that overwrites it. The cache is written only after
     * fetchAladhan returns, and network or parse exceptions propagate to the caller.
     */
    suspend fun loadTimings(
        context: Context,
        lat: Double,
        lng: Double,
        forceRefresh: Boolean = false
    ): TimingsResult = withContext(Dispatchers.IO) {
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = BD_ZONE }
        // Key looks like "hanafi_v1|lat,lng|yyyy-MM-dd". Changing CACHE_SCHEMA makes every stored
        // response miss the cache.
        val cacheKey = "$CACHE_SCHEMA|$lat,$lng|${dayFormat.format(Calendar.getInstance(BD_ZONE).time)}"
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cachedKey = prefs.getString(KEY_CACHE_DAY, null)
        val cachedJson = prefs.getString(KEY_CACHE_JSON, null)

        // The cached JSON is served only when forceRefresh is false, the stored key matches
        // today's key exactly and the stored JSON is non-blank.
        val json = if (!forceRefresh && cachedKey == cacheKey && !cachedJson.isNullOrBlank()) {
            cachedJson
        } else {
            // The base URL comes from the KEY_API_BASE preference when it is set, otherwise from
            // the public Aladhan host.
            val fresh = fetchAladhan(prefs.getString(KEY_API_BASE, null) ?: "https://api.aladhan.com", lat, lng)
            prefs.edit()
                .putString(KEY_CACHE_DAY, cacheKey)
                .putString(KEY_CACHE_JSON, fresh)
                .apply()
            fresh
        }
        val hijri = parseHijriLabel(json)
        // The Hijri label is persisted on every load, whether cached or fresh, so getHijriLabel
        // returns the last parsed value, which may be empty.
        prefs.edit().putString(KEY_HIJRI, hijri).apply()
        TimingsResult(
            timings = buildTimingList(parseTimingsMap(json)),
            hijriLabel = hijri
        )
    }

    /**
     * Performs a blocking GET with 15 s connect and read timeouts; it must run off the main
     * thread, which loadTimings ensures by calling it inside withContext(Dispatchers.IO).
     */
    private fun fetchAladhan(apiBase: String, lat: Double, lng: Double): String {
        val url = URL(
            "$apiBase/v1/timings?latitude=$lat&longitude=$lng" +
                "&method=$ALADHAN_METHOD&school=$ALADHAN_SCHOOL_HANAFI&timezonestring=Asia%2FDhaka"
        )
        val c = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 15_000
            requestMethod = "GET"
        }
        return try {
            val code = c.responseCode
            // On a non-2xx code the error body is read first, then an IllegalStateException
            // carrying the code is thrown; either way, the connection is released in the finally
            // block.
            val stream = if (code in 200..299) c.inputStream else c.errorStream
            val body = BufferedReader(InputStreamReader(stream!!, Charsets.UTF_8)).use { it.readText() }
            if (code !in 200..299) error("Aladhan HTTP $code")
            body
        } finally {
            c.disconnect()
        }
    }

    /**
     * Returns an empty string on any missing field or parse exception, so a bad Hijri section
     * never fails the whole load.
     */
    private fun parseHijriLabel(raw: String): String {
        return try {
            val data = JSONObject(raw).optJSONObject("data") ?: return ""
            val hijri = data.optJSONObject("date")?.optJSONObject("hijri") ?: return ""
            val day = hijri.optString("day", "")
            // Prefers the nested English month name and falls back to a plain month string when
            // month is not an object.
            val month = hijri.optJSONObject("month")?.optString("en")
                ?: hijri.optString("month", "")
            // Month name is capped at 12 characters.
            val monthShort = month.take(12)
            // Without a day value the label is empty, even when a month was found.
            if (day.isBlank()) "" else "$day $monthShort"
        } catch (_: Exception) { "" }
    }

    /**
     * Unlike the Hijri parser, this throws when data or timings is absent, which makes loadTimings
     * fail.
     */
    private fun parseTimingsMap(raw: String): Map<String, String> {
        val data = JSONObject(raw).optJSONObject("data")
            ?: error("No data")
        val t = data.optJSONObject("timings")
            ?: error("No timings")
        val out = mutableMapOf<String, String>()
        for (name in prayerOrder) {
            val raw2 = t.optString(name, "").trim()
            if (raw2.isEmpty()) continue
            // Keeps only the first space-separated token, so a value like "05:12 (+06)" becomes
            // "05:12"; names that are missing or blank in the response are left out of the map.
            out[name] = raw2.split(" ").firstOrNull()?.trim().orEmpty()
        }
        return out
    }

    private fun buildTimingList(apiTimes: Map<String, String>): List<NamazTiming> {
        val items = mutableListOf<NamazTiming>()
        val in24 = SimpleDateFormat("HH:mm", Locale.US).apply { timeZone = BD_ZONE }
        val out12 = SimpleDateFormat("h:mm a", Locale.getDefault()).apply { timeZone = BD_ZONE }
        // Read once, so every entry gets the same calendar date even if the loop runs across
        // midnight.
        val baseCal = Calendar.getInstance(BD_ZONE)

        for (name in prayerOrder) {
            val hhmm = apiTimes[name] ?: continue
            try {
                val date = in24.parse(hhmm) ?: continue
                val parsed = Calendar.getInstance(BD_ZONE).apply { time = date }
                // The HH:mm parse yields a time on the epoch day; only its hour and minute are
                // copied onto today's Dhaka date, with seconds cleared, so millisToday becomes an
                // absolute timestamp for today.
                val cal = Calendar.getInstance(BD_ZONE).apply {
                    set(Calendar.YEAR, baseCal.get(Calendar.YEAR))
                    set(Calendar.MONTH, baseCal.get(Calendar.MONTH))
                    set(Calendar.DAY_OF_MONTH, baseCal.get(Calendar.DAY_OF_MONTH))
                    set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY))
                    set(Calendar.MINUTE, parsed.get(Calendar.MINUTE))
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // Shown in 12-hour form in the device locale; for example, "17:45" becomes "5:45
                // PM" in an English locale.
                val display = out12.format(cal.time)
                items.add(
                    NamazTiming(
                        name = name,
                        time24 = hhmm,
                        displayTime = display,
                        millisToday = cal.timeInMillis,
                        isAlarmable = name in alarmable
                    )
                )
            } catch (e: Exception) {
                // A malformed time is logged and skipped, so the list can hold fewer than six
                // entries.
                Log.w("NamazRepository", "Bad time $name=$hhmm", e)
            }
        }
        return items
    }

    /**
     * A null enabledOnly lets every alarmable prayer count. Example: with Isha at 19:30, at
     * 19:29:50 Isha falls inside the 15 s margin and is skipped; if nothing later remains, Fajr at
     * 05:00 is returned with its millis moved to tomorrow. The result is null only when no timing
     * is both alarmable and allowed.
     */
    fun nextAlarmable(
        timings: List<NamazTiming>,
        now: Long = System.currentTimeMillis(),
        enabledOnly: Set<String>? = null
    ): NamazTiming? =
        timings
            .filter {
                // Prayers starting within the next 15 s are passed over. When none remain,
                // tomorrow's first enabled prayer is estimated as today's time plus 24 h.
                it.isAlarmable && it.millisToday > now + 15_000L &&
                    (enabledOnly == null || it.name in enabledOnly)
            }
            .minByOrNull { it.millisToday }
            ?: timings
                .filter { it.isAlarmable && (enabledOnly == null || it.name in enabledOnly) }
                .minByOrNull { it.millisToday }
                ?.let { it.copy(millisToday = it.millisToday + 86_400_000L) }

    /** Current prayer slot by time (last alarmable at or before [now], else nearest prior). */
    fun currentPrayer(
        timings: List<NamazTiming>,
        now: Long = System.currentTimeMillis()
    ): NamazTiming? {
        val alarmables = timings.filter { it.isAlarmable }.sortedBy { it.millisToday }
        if (alarmables.isEmpty()) return null
        val passed = alarmables.filter { it.millisToday <= now }
        // Before the day's first alarmable prayer, the slot belongs to the last one, returned with
        // today's timestamp; for example, at 03:00 with Fajr at 05:00 the result is Isha.
        return passed.lastOrNull() ?: alarmables.last().copy().takeIf {
            now < alarmables.first().millisToday
        } ?: passed.lastOrNull()
    }

    /**
     * All text fields are empty strings and the arc is 0 when no alarmable timings exist.
     */
    fun computeLiveFields(timings: List<NamazTiming>, now: Long = System.currentTimeMillis()): LiveFields {
        val alarmables = timings.filter { it.isAlarmable }.sortedBy { it.millisToday }
        if (alarmables.isEmpty()) {
            return LiveFields("", "", "", "", "", 0f)
        }
        val fajr = alarmables.firstOrNull { it.name == "Fajr" }
        val isha = alarmables.firstOrNull { it.name == "Isha" }

        // Before Fajr the current slot is found by the name Isha, so a list without Isha has no
        // current prayer at that hour.
        val current = if (now < alarmables.first().millisToday) {
            alarmables.lastOrNull { it.name == "Isha" }
        } else {
            alarmables.filter { it.millisToday <= now }.maxByOrNull { it.millisToday }
        }
        // After the last alarmable prayer, next is Fajr shifted by 24 h; without a Fajr entry,
        // next is null and the next-prayer fields stay empty.
        val next = when {
            now < alarmables.first().millisToday -> alarmables.first()
            else -> alarmables.firstOrNull { it.millisToday > now }
                ?: fajr?.copy(millisToday = fajr.millisToday + 86_400_000L)
        }
        val fajrMs = fajr?.millisToday
        val ishaMs = isha?.millisToday
        // The arc is the elapsed fraction of the Fajr-to-Isha span: with Fajr at 05:00, Isha at
        // 19:00 and now 12:00 it is 7/14 = 0.5; it is 0 before Fajr and 1 from Isha on.
        val arc = if (fajrMs == null || ishaMs == null || ishaMs <= fajrMs || now < fajrMs) {
            0f
        } else if (now >= ishaMs) {
            1f
        } else {
            ((now - fajrMs).toFloat() / (ishaMs - fajrMs).toFloat()).coerceIn(0f, 1f)
        }
        val windowFrom = when {
            current == null -> ""
            now < alarmables.first().millisToday -> current.displayTime.lowercase(Locale.getDefault())
            else -> current.displayTime.lowercase(Locale.getDefault())
        }
        val windowTo = next?.displayTime?.lowercase(Locale.getDefault()) ?: ""
        // Produces a lowercased label such as "1:15 pm - 4:30 pm", and an empty string when either
        // end is missing.
        val currentWindow = if (windowFrom.isNotBlank() && windowTo.isNotBlank()) {
            "$windowFrom - $windowTo"
        } else ""

        val nextName = next?.name ?: ""
        val nextTime = next?.displayTime ?: ""
        val countdown = next?.let { formatCountdown(it.millisToday, now) } ?: ""
        return LiveFields(
            currentPrayerName = current?.name ?: "",
            currentWindowLabel = currentWindow,
            nextPrayerName = nextName,
            nextPrayerTime = nextTime,
            countdownLabel = if (nextName.isNotBlank() && countdown.isNotBlank()) {
                "$nextName in $countdown"
            } else "",
            arcProgress = arc
        )
    }

    /**
     * Seconds are truncated to whole minutes, and a passed target clamps to zero: 5,430 s left
     * gives "1h 30m", 2,700 s gives "45m" and a passed target gives "0m".
     */
    fun formatCountdown(targetMillis: Long, now: Long = System.currentTimeMillis()): String {
        val sec = ((targetMillis - now) / 1000L).coerceAtLeast(0L)
        val h = sec / 3600L
        val m = (sec % 3600L) / 60L
        return if (h > 0L) "%dh %02dm".format(Locale.getDefault(), h, m)
        else "%dm".format(Locale.getDefault(), m)
    }

    /**
     * Uses the device's default zone and locale, unlike the Dhaka-zoned timings, so near midnight
     * this label's day can differ from the day of the timings.
     */
    fun todayGregorianShort(): String =
        SimpleDateFormat("d MMMM", Locale.getDefault()).apply {
            timeZone = TimeZone.getDefault()
        }.format(Calendar.getInstance().time)

    /**
     * Gives the full weekday and date, also in the device's zone and locale.
     */
    fun todayDateLabel(): String =
        SimpleDateFormat("EEEE, d MMM yyyy", Locale.getDefault()).apply {
            timeZone = TimeZone.getDefault()
        }.format(Calendar.getInstance().time)

    /** Gregorian day and month, followed by the Hijri label when known. */
    fun headerDateLabel(hijri: String): String {
        val g = todayGregorianShort()
        // The Gregorian part and the Hijri part are joined with a comma and a space.
        return if (hijri.isBlank()) g else "$g, $hijri"
    }
}
