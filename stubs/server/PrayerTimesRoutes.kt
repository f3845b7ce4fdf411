// Stand-in for the outside prayer-times API the Home card calls (GET /v1/timings, at the address of the app's
// `namaz_api_base` setting): computes the day's times from the sun's position at the given latitude and longitude.
package com.velvirex.stub

import java.time.LocalDate
import java.time.ZoneId
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

private fun rad(d: Double) = Math.toRadians(d)
private fun deg(r: Double) = Math.toDegrees(r)
private fun fix(a: Double, b: Double) = a - b * floor(a / b)

/**
 * Fajr, Sunrise, Dhuhr, Asr, Maghrib and Isha as "HH:mm" in the zone: fajr and isha at [twilight] degrees below
 * the horizon, Asr when a shadow is [asrFactor] times an object's length plus its noon shadow (2 is Hanafi).
 */
fun prayerTimes(lat: Double, lng: Double, date: LocalDate, zone: ZoneId, twilight: Double = 18.0, asrFactor: Double = 2.0): Map<String, String> {
    val d = date.toEpochDay() + 2440587.5 + 0.5 - lng / 360.0 - 2451545.0   // days from J2000 at local noon
    val g = rad(fix(357.529 + 0.98560028 * d, 360.0))
    val q = fix(280.459 + 0.98564736 * d, 360.0)
    val l = rad(fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360.0))
    val e = rad(23.439 - 0.00000036 * d)
    val ra = fix(deg(atan2(cos(e) * sin(l), cos(l))) / 15.0, 24.0)
    val decl = asin(sin(e) * sin(l))
    val eqt = q / 15.0 - ra
    val tz = zone.rules.getOffset(date.atStartOfDay(zone).toInstant()).totalSeconds / 3600.0
    val noon = fix(12 - eqt, 24.0) + tz - lng / 15.0
    val phi = rad(lat)
    // hours between noon and the moment the sun stands at [altitude] degrees
    fun arc(altitude: Double) = deg(acos((sin(rad(altitude)) - sin(decl) * sin(phi)) / (cos(decl) * cos(phi)))) / 15.0
    val asrAltitude = deg(atan(1.0 / (asrFactor + tan(abs(phi - decl)))))
    val hours = linkedMapOf(
        "Fajr" to noon - arc(-twilight), "Sunrise" to noon - arc(-0.833), "Dhuhr" to noon,
        "Asr" to noon + arc(asrAltitude), "Maghrib" to noon + arc(-0.833), "Isha" to noon + arc(-twilight),
    )
    return hours.mapValues { (_, h) ->
        val m = (fix(h, 24.0) * 60).roundToInt() % (24 * 60)
        "%02d:%02d".format(m / 60, m % 60)
    }
}

fun registerPrayerTimes(server: StandInServer, state: State) {
    server.route("GET", "/v1/timings") { r ->
        val lat = r.q("latitude")?.toDoubleOrNull()
        val lng = r.q("longitude")?.toDoubleOrNull()
        if (lat == null || lng == null) return@route json(400, mapOf("code" to 400, "status" to "BAD_REQUEST", "data" to "Please specify a latitude and longitude."))
        val zone = ZoneId.of(r.q("timezonestring") ?: "UTC")
        val today = LocalDate.now(zone)
        val asrFactor = if (r.q("school") == "1") 2.0 else 1.0
        val hijri = HijrahDate.from(today)
        json(200, mapOf("code" to 200, "status" to "OK", "data" to mapOf(
            "timings" to prayerTimes(lat, lng, today, zone, asrFactor = asrFactor),
            "date" to mapOf("hijri" to mapOf(
                "day" to hijri.get(ChronoField.DAY_OF_MONTH).toString(),
                "month" to mapOf("en" to DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH).format(hijri)),
            )),
        )))
    }
}
