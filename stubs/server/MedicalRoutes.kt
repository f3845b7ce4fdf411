// Stand-in for the app's backend: E-Medical (the server's doctor catalogue with their slots, consultations booked
// and paid from the wallet with the PIN, which a doctor then confirms; medicine orders with an uploaded prescription
// photo, paid the delivery fee from the wallet and listed with the user's orders).
package com.velvirex.stub

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** Catalogue and bookings of E-Medical. */
class MedicalBook {
    val settings = linkedMapOf<String, Any?>("currency" to "BDT", "live_consult_fee" to 299.0,
        "scheduled_consult_fee" to 199.0, "prescription_delivery_fee" to 49.0)
    val categories = listOf(
        mapOf("id" to "medicine", "name" to "Medicine"), mapOf("id" to "cardiology", "name" to "Cardiology"),
        mapOf("id" to "pediatrics", "name" to "Pediatrics"),
    )
    /** models.MedicalDoctor plus the times ("slots") each day offers. */
    val doctors = CopyOnWriteArrayList(listOf(
        doctor("d1", "Dr. Nusrat Jahan", "Cardiologist", "cardiology", 4.8, 12, 500.0, true, listOf("10:00 AM", "11:00 AM", "05:00 PM")),
        doctor("d2", "Dr. Tanvir Ahmed", "Pediatrician", "pediatrics", 4.6, 8, 400.0, false, listOf("09:30 AM", "06:00 PM")),
    ))
    /** models.MedicalAppointment rows. */
    val appointments = CopyOnWriteArrayList<MutableMap<String, Any?>>()
    val nextAppointmentId = AtomicInteger(1)

    private fun doctor(id: String, name: String, specialty: String, category: String, rating: Double, years: Int,
                       fee: Double, online: Boolean, slots: List<String>) = mutableMapOf<String, Any?>(
        "id" to id, "name" to name, "specialty" to specialty, "category_ids" to listOf(category), "rating" to rating,
        "experience_years" to years, "consultation_fee" to fee, "is_online" to online, "is_live_enabled" to true, "slots" to slots,
    )
}

private val BOOKS: MutableMap<State, MedicalBook> = Collections.synchronizedMap(WeakHashMap())
val State.medical: MedicalBook get() = BOOKS.getOrPut(this) { MedicalBook() }

fun registerMedical(server: StandInServer, state: State) {
    val book = state.medical
    fun doctorJson(d: Map<String, Any?>) = d - "slots"
    fun findAppointment(id: String) = book.appointments.firstOrNull { it["id"] == id || it["orderId"] == id }
    /** Free times of the doctor on the date: the day's slots less those booked and not cancelled. */
    fun booked(doctorId: String, date: String) = book.appointments.filter {
        it["doctorId"] == doctorId && it["date"] == date && it["status"] !in listOf("cancelled", "declined")
    }.mapNotNull { it["slot"] as String? }
    /** Debits the wallet for a medical payment; null when paid, else the reason. */
    fun pay(user: UserRecord, amount: Double, pin: String?, title: String, ref: String): String? {
        checkDebit(state, user, amount, pin)?.let { return it }
        synchronized(state) { user.balance -= amount }
        state.record(user.id, "payment", title, ref, -amount, null)
        return null
    }

    server.get("medical/config") { _ ->
        ok(mapOf("enabled" to true, "pharmacyCategoryId" to "cat-pharmacy", "categories" to book.categories,
            "banners" to emptyList<Any>(), "settings" to book.settings))
    }
    server.get("medical/doctors") { r ->
        val q = r.q("q")?.lowercase()
        ok(book.doctors.filter { d ->
            (r.q("live") != "true" || d["is_online"] == true) &&
                (r.q("category") == null || r.q("category") in (d["category_ids"] as List<*>)) &&
                (q == null || (d["name"] as String).lowercase().contains(q) || (d["specialty"] as String).lowercase().contains(q))
        }.map(::doctorJson))
    }
    server.get("medical/doctors/([^/]+)") { r ->
        ok(doctorJson(book.doctors.firstOrNull { it["id"] == r.group(1) } ?: return@get fail("Doctor not found")))
    }
    server.get("medical/doctors/([^/]+)/slots") { r ->
        val d = book.doctors.firstOrNull { it["id"] == r.group(1) } ?: return@get fail("Doctor not found")
        val date = r.q("date") ?: return@get fail("Date is required")
        val taken = booked(r.group(1), date)
        ok(mapOf("date" to date, "slots" to (d["slots"] as List<*>).filter { it !in taken }, "booked" to taken))
    }
    server.post("medical/appointments") { r ->
        val b = r.body
        val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return@post fail("Please log in again")
        val d = book.doctors.firstOrNull { it["id"] == b["doctorId"].asText() } ?: return@post fail("Doctor not found")
        val live = b["consultType"] == "live"
        val date = b["date"].asText()
        val slot = b["slot"].asText()
        if (live && d["is_online"] != true) return@post fail("${d["name"]} is not online")
        if (!live && (date == null || slot == null)) return@post fail("Choose a date and a slot")
        if (!live && (slot !in (d["slots"] as List<*>) || slot in booked(d["id"] as String, date!!))) return@post fail("This slot is not available")
        val fee = d["consultation_fee"] as Double
        if (b["amount"].asDouble() != fee) return@post fail("The fee is ৳${fee.toInt()}")
        val id = book.nextAppointmentId.getAndIncrement().toString()
        val orderId = "MED$id"
        pay(user, fee, b["pin"].asText(), "Doctor Consultation", "${d["name"]} #$orderId")?.let { return@post fail(it) }
        val appointment = linkedMapOf<String, Any?>(
            "id" to id, "userId" to user.id, "doctorId" to d["id"], "doctorName" to d["name"],
            "doctorSpecialty" to d["specialty"], "date" to date, "slot" to slot, "consultType" to if (live) "live" else "scheduled",
            "amount" to fee, "status" to "pending_doctor", "orderId" to orderId, "roomId" to "med-$id",
            "userName" to b["userName"].asText(), "createdAt" to isoTime(),
        )
        book.appointments.add(Collections.synchronizedMap(appointment))
        ok(LinkedHashMap(appointment), "Consultation booked")
    }
    server.get("medical/appointments/user/(\\d+)") { r ->
        ok(book.appointments.filter { it["userId"] == r.group(1).toInt() }.reversed().map { LinkedHashMap(it) })
    }
    server.get("medical/appointments/([^/]+)") { r ->
        ok(LinkedHashMap(findAppointment(r.group(1)) ?: return@get fail("Appointment not found")))
    }
    server.post("medical/prescription-order") { r ->
        val b = r.body
        val user = state.user(b["userId"].asInt()) ?: server.tokenUser(r) ?: return@post fail("Please log in again")
        val url = b["prescriptionUrl"].asText() ?: return@post fail("Upload your prescription")
        val photo = server.uploadsDir.resolve(url.removePrefix("/uploads/")).normalize()
        if (!photo.startsWith(server.uploadsDir) || !java.nio.file.Files.isRegularFile(photo)) return@post fail("Prescription photo not found")
        val address = b["deliveryAddress"].asText() ?: return@post fail("Enter delivery address")
        val fee = book.settings["prescription_delivery_fee"] as Double
        if (b["amount"].asDouble() != fee) return@post fail("The delivery fee is ৳${fee.toInt()}")
        val number = state.nextOrderId.getAndIncrement()
        val orderId = "RX$number"
        pay(user, fee, b["pin"].asText(), "Medicine Order", "Order #$orderId")?.let { return@post fail(it) }
        val now = isoTime()
        state.orders.add(Collections.synchronizedMap(linkedMapOf<String, Any?>(
            "id" to number, "order_id" to orderId, "user_id" to user.id, "status" to "pending_review",
            "total_amount" to fee, "payment_method" to "Wallet", "payment_status" to "PAID", "created_at" to now,
            "updated_at" to now, "service_type" to "medicine", "category" to "medicine", "items" to emptyList<Any>(),
            "delivery_address" to address, "delivery_fee" to fee, "prescription_url" to url,
        )))
        ok(mapOf("id" to orderId, "orderId" to orderId), "Medicine order placed")
    }
    // The e-prescription check of a medicine order: its review status.
    server.get("medical/erx/([^/]+)") { r ->
        val o = state.orders.firstOrNull { it["order_id"] == r.group(1) && it["service_type"] == "medicine" }
            ?: return@get fail("Order not found")
        ok(mapOf("status" to o["status"]))
    }
}
