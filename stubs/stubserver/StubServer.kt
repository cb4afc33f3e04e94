// Stand-in for Cash Counter's server, which can't be had here: a small HTTP server on this machine
// that answers every call of ApiInterface and the three upload URLs of Config, keeping users, OTPs,
// profiles, KYC files, bank accounts and loans in memory. The OTPs it would send by SMS or e-mail
// are printed on its console. The back office's decisions are plain POSTs on /admin/kyc,
// /admin/bank and /admin/loan. It signs PayU's payment hash with the merchant's salt (the setting
// "payu.salt"). HTTP comes from the JDK's server, multipart parsing from OkHttp.
package stubserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.PrintStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.random.Random
import okhttp3.MultipartReader
import okio.Buffer

class StubServer(port: Int = 8080, private val console: PrintStream = System.out,
                 private val payuSalt: String = System.getProperty("payu.salt", "")) {

    class Upload(val field: String, val name: String, val bytes: ByteArray)

    class Request(val fields: Map<String, String>, val files: List<Upload>) {
        operator fun get(name: String) = fields[name]?.trim() ?: ""
    }

    class Section {
        var upload = 0
        var approve = 0
        var reject = 0
        var reason = ""
        var files = listOf<String>()
        var documentType = ""
        var documentNumber = ""

        fun uploaded(files: List<String>) {
            upload = 1; approve = 0; reject = 0; reason = ""; this.files = files
        }
    }

    class User(val id: String, var name: String, var email: String, var phone: String, var password: String) {
        var active = false
        var signupKey = ""
        var signupOtp = ""
        var resetKey = ""
        var resetOtp = ""
        var resetToken = ""
        val sessions = mutableSetOf<String>()
        val profile = linkedMapOf<String, Any>(
            "father_name" to "", "dob" to "", "ref_address" to "", "ref_mobile" to "", "ref_mobile_other" to "",
            "profile" to "", "employment_type" to "", "ref_name_1" to "", "ref_name_2" to "",
            "photo_status" to 0, "photo_reject_reason" to "", "ref_type_1" to "", "ref_type_2" to ""
        )
        val pan = Section()
        val document = Section()
        val salary = Section()
        val statement = Section()
        var incomeType = 0
    }

    class Account(val id: String, val user: User, val bankId: String, val bankName: String, val ifsc: String,
                  val number: String, val branch: String, val file: String) {
        var status = 0
        var reason = ""
    }

    class Loan(val id: String, val user: User, val amount: Int, val tenure: Int, val paymentType: Int,
               val account: Account?, val upiId: String, val latitude: String, val longitude: String) {
        var state = "requested"
        var reason = ""
        var disbursedDate = ""
        var dueDate = ""
        var closeDate = ""
        var transactionId = ""
    }

    val amounts = listOf("1" to 1000, "2" to 2000, "3" to 3000, "4" to 5000)
    val tenures = listOf("1" to 7, "2" to 15, "3" to 30)
    val banks = listOf("1" to "State Bank of India", "2" to "HDFC Bank", "3" to "ICICI Bank", "Other Bank" to "Other Bank")
    val borrowLimit = 5000

    private val users = mutableListOf<User>()
    private val accounts = mutableListOf<Account>()
    private val loans = mutableListOf<Loan>()
    private val files = mutableMapOf<String, ByteArray>()
    private var nextId = 1
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): StubServer {
        http.executor = Executors.newFixedThreadPool(4)
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val (status, type, body) = try {
            if (path.startsWith("files/")) {
                val bytes = synchronized(this) { files[path.removePrefix("files/")] }
                if (bytes == null) Triple(404, "text/plain", "no such file".toByteArray())
                else Triple(200, "application/octet-stream", bytes)
            } else {
                val reply = synchronized(this) { answer(path, read(exchange)) }
                if (reply == null) Triple(404, "text/plain", "not found".toByteArray())
                else Triple(200, "application/json", gson.toJson(reply).toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace(console)
            Triple(500, "text/plain", e.toString().toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun read(exchange: HttpExchange): Request {
        val bytes = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val fields = mutableMapOf<String, String>()
        val uploads = mutableListOf<Upload>()
        exchange.requestURI.rawQuery?.let { fields.putAll(decodeForm(it)) }
        if (type.startsWith("multipart/")) {
            val boundary = type.substringAfter("boundary=").trim('"')
            MultipartReader(Buffer().write(bytes), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                    val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    val content = part.body.readByteArray()
                    if (filename != null) uploads.add(Upload(name, filename, content))
                    else fields[name] = String(content)
                }
            }
        } else {
            fields.putAll(decodeForm(String(bytes)))
        }
        return Request(fields, uploads)
    }

    private fun decodeForm(text: String): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun fail(error: String) = mapOf("success" to false, "error" to error)
    private fun ok(vararg pairs: Pair<String, Any?>) = linkedMapOf<String, Any?>("success" to true).apply { putAll(pairs) }
    private fun newId() = (nextId++).toString()
    private fun newKey() = UUID.randomUUID().toString()
    private fun newOtp() = Random.nextInt(100000, 1000000).toString()
    private fun today(days: Int = 0): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
    }
    private fun money(value: Double) = String.format(Locale.ENGLISH, "%.2f", value)
    /** The digest of the text as lowercase hex. */
    private fun hex(algorithm: String, text: String) =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun store(upload: Upload): String {
        val id = newKey() + "_" + upload.name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        files[id] = upload.bytes
        return url + "files/" + id
    }

    private fun session(request: Request): User? {
        val key = request["user_key"]
        return if (key.isEmpty()) null else users.find { it.active && key in it.sessions }
    }

    /** One reply for each call; null for a path it doesn't know. */
    fun answer(path: String, r: Request): Any? {
        when (path) {
            "signup" -> return signup(r)
            "validate_otp" -> {
                val user = users.find { !it.active && it.signupKey.isNotEmpty() && it.signupKey == r["key"] }
                    ?: return fail("Sign-up not found, please sign up again")
                if (r["otp"] != user.signupOtp) return fail("Invalid OTP")
                user.active = true; user.signupKey = ""
                return ok()
            }
            "login" -> {
                val name = r["username"]
                val user = users.find { it.active && (it.phone == name || it.email.equals(name, true)) }
                if (user == null || user.password != r["password"]) return fail("Invalid username or password")
                val key = newKey()
                user.sessions.add(key)
                return ok("key" to key, "data" to mapOf(
                    "dob" to user.profile["dob"], "email" to user.email, "gender" to "", "id" to user.id,
                    "key" to key, "name" to user.name, "phone" to user.phone,
                    "kyc_status" to kycStatus(user), "profile" to user.profile["profile"]))
            }
            "forgot_password" -> {
                val user = users.find { it.active && it.email.equals(r["email"], true) }
                    ?: return fail("No account with this email id")
                user.resetKey = newKey(); user.resetOtp = newOtp()
                console.println("OTP for ${user.email}: ${user.resetOtp}")
                return ok("key" to user.resetKey)
            }
            "validate_forgot_otp" -> {
                val user = users.find { it.resetKey.isNotEmpty() && it.resetKey == r["key"] }
                    ?: return fail("Request not found, please try again")
                if (r["otp"] != user.resetOtp) return fail("Invalid OTP")
                user.resetKey = ""; user.resetToken = newKey()
                return ok("key" to user.resetToken)
            }
            "update_forgot_password" -> {
                val user = users.find { it.resetToken.isNotEmpty() && it.resetToken == r["key"] }
                    ?: return fail("Request not found, please try again")
                if (r["password"].isEmpty() || r["password"] != r["confirm_password"]) return fail("Passwords do not match")
                user.password = r["password"]; user.resetToken = ""
                return ok()
            }
            "admin/kyc" -> return decideKyc(r)
            "admin/bank" -> {
                val account = accounts.find { it.id == r["id"] } ?: return fail("No such bank account")
                when (r["decision"]) {
                    "approve" -> { account.status = 1; account.reason = "" }
                    "reject" -> { account.status = 2; account.reason = r["reason"] }
                    else -> return fail("Decision is approve or reject")
                }
                return ok()
            }
            "admin/loan" -> {
                val loan = loans.find { it.id == r["id"] && it.state == "requested" } ?: return fail("No such loan request")
                when (r["decision"]) {
                    "disburse" -> { loan.state = "open"; loan.disbursedDate = today(); loan.dueDate = today(loan.tenure) }
                    "reject" -> { loan.state = "rejected"; loan.reason = r["reason"] }
                    else -> return fail("Decision is disburse or reject")
                }
                return ok()
            }
        }
        val user = session(r) ?: return if (path in CALLS) fail("Authorization failed") else null
        return when (path) {
            "change_password" -> when {
                r["old_password"] != user.password -> fail("Current password is wrong")
                r["new_password"].isEmpty() || r["new_password"] != r["confirm_password"] -> fail("Passwords do not match")
                else -> { user.password = r["new_password"]; ok() }
            }
            "profile" -> ok("data" to listOf(linkedMapOf<String, Any>("name" to user.name, "email" to user.email,
                "phone" to user.phone).apply { putAll(user.profile) }))
            "update_profile" -> updateProfile(user, r)
            "master" -> ok("amount" to amounts.map { mapOf("id" to it.first, "value" to it.second.toString()) },
                "tenure" to tenures.map { mapOf("id" to it.first, "value" to it.second.toString()) },
                "banks" to banks.map { mapOf("id" to it.first, "value" to it.second) },
                "user_borrow_limit" to borrowLimit.toString(), "user_borrow_left" to borrowLeft(user).toString(),
                "active_loan" to activeLoans(user).size, "date" to today())
            "quote" -> quote(amountOf(r["amount"]), tenureOf(r["tenure"])).let { ok(*it.toList().toTypedArray()) }
            "loan_request" -> requestLoan(user, r)
            "bank_list" -> ok("list" to accounts.filter { it.user == user }.map {
                mapOf("id" to it.id, "bank" to it.bankName, "ifsc_code" to it.ifsc, "account_number" to it.number,
                    "branch_name" to it.branch, "files" to it.file, "reason" to it.reason, "status" to it.status)
            })
            "remove_bank" -> {
                val account = accounts.find { it.user == user && it.id == r["bank_id"] } ?: return fail("No such bank account")
                if (activeLoans(user).any { it.account == account }) return fail("A loan uses this account")
                accounts.remove(account)
                ok()
            }
            "add_bank" -> addBank(user, r)
            "loan_history" -> history(user)
            "payment" -> pay(user, r)
            "payment_hash" -> ok("hash" to hex("SHA-512", r["hash_string"] + payuSalt))
            "kyc" -> kyc(user)
            "upload_pan" -> {
                val file = r.files.firstOrNull() ?: return fail("PAN card image is missing")
                if (!Regex("[A-Z]{5}[0-9]{4}[A-Z]").matches(r["pan_number"])) return fail("Invalid PAN number")
                user.pan.uploaded(listOf(store(file))); user.pan.documentNumber = r["pan_number"]
                ok()
            }
            "upload_document" -> {
                val needed = if (r["document_type"] == "Aadhaar Card") 2 else 1
                if (r["document_type"] !in DOCUMENTS) return fail("Unknown document type")
                if (r["document_number"].isEmpty()) return fail("Document number is missing")
                if (r.files.size != needed) return fail("$needed document image(s) needed")
                user.document.uploaded(r.files.map { store(it) })
                user.document.documentType = r["document_type"]; user.document.documentNumber = r["document_number"]
                ok()
            }
            "upload_salary_slip" -> {
                if (r.files.size != 3) return fail("Three salary slips needed")
                user.salary.uploaded(r.files.map { store(it) }); user.incomeType = 1
                ok()
            }
            "upload_bank_statement" -> {
                val file = r.files.singleOrNull() ?: return fail("One bank statement needed")
                user.statement.uploaded(listOf(store(file))); user.incomeType = 2
                ok()
            }
            else -> null
        }
    }

    private fun signup(r: Request): Any {
        if (r["name"].isEmpty() || r["email"].isEmpty() || r["phone"].isEmpty() || r["password"].isEmpty())
            return fail("All fields are required")
        if (users.any { it.active && (it.email.equals(r["email"], true) || it.phone == r["phone"]) })
            return fail("This email id or mobile number is already registered")
        users.removeAll { !it.active && (it.email.equals(r["email"], true) || it.phone == r["phone"]) }
        val user = User(newId(), r["name"], r["email"], r["phone"], r["password"])
        user.signupKey = newKey(); user.signupOtp = newOtp()
        users.add(user)
        console.println("OTP for ${user.phone}: ${user.signupOtp}")
        return ok("key" to user.signupKey)
    }

    private fun updateProfile(user: User, r: Request): Any {
        val photo = r.files.firstOrNull { it.field == "profile" } ?: return fail("Profile photo is missing")
        for (field in listOf("name", "email", "mobile", "father_name", "dob", "ref_address", "employment_type"))
            if (r[field].isEmpty() || r[field] == "0") return fail("$field is required")
        if (users.any { it != user && it.active && (it.email.equals(r["email"], true) || it.phone == r["mobile"]) })
            return fail("This email id or mobile number is already registered")
        user.name = r["name"]; user.email = r["email"]; user.phone = r["mobile"]
        for (field in listOf("father_name", "dob", "ref_address", "ref_mobile", "ref_mobile_other", "employment_type",
                "ref_name_1", "ref_name_2", "ref_type_1", "ref_type_2"))
            user.profile[field] = r[field]
        user.profile["profile"] = store(photo)
        user.profile["photo_status"] = 1
        user.profile["photo_reject_reason"] = ""
        return ok()
    }

    private fun amountOf(id: String) = amounts.find { it.first == id }?.second ?: 0
    private fun tenureOf(id: String) = tenures.find { it.first == id }?.second ?: 0

    /** Processing fee 10 %, GST 18 % on it, transaction fee 1 %, interest 0.1 % a day. */
    fun quote(amount: Int, days: Int): Map<String, String> {
        val fee = amount * 0.10
        val gst = fee * 0.18
        val transaction = amount * 0.01
        val interest = amount * 0.001 * days
        return linkedMapOf("process_fee" to money(fee), "gst_per" to "18", "gst_amount" to money(gst),
            "transaction_fee" to money(transaction), "interest_amount" to money(interest),
            "disbursed" to money(amount - fee - gst - transaction), "repay" to money(amount + interest))
    }

    private fun activeLoans(user: User) = loans.filter { it.user == user && (it.state == "requested" || it.state == "open") }
    private fun borrowLeft(user: User) = borrowLimit - activeLoans(user).sumOf { it.amount }

    private fun requestLoan(user: User, r: Request): Any {
        val amount = amountOf(r["amount"])
        val days = tenureOf(r["tenure"])
        val type = r["payment_type"].toIntOrNull() ?: 0
        if (amount == 0 || days == 0) return fail("Select amount and tenure")
        if (activeLoans(user).isNotEmpty()) return fail("You already have a loan requested or open")
        if (amount > borrowLeft(user)) return fail("Amount is over your borrow limit")
        var account: Account? = null
        when (type) {
            1, 2, 3 -> if (r["upi_id"].isEmpty()) return fail("UPI ID is missing")
            4 -> account = accounts.find { it.user == user && it.id == r["bank_id"] && it.status == 1 }
                ?: return fail("Select a verified bank account")
            else -> return fail("Unknown payment type")
        }
        loans.add(Loan(newId(), user, amount, days, type, account, if (type == 4) "" else r["upi_id"], r["latitude"], r["longitude"]))
        return ok()
    }

    private fun bankOf(loan: Loan) = loan.account?.let {
        mapOf("id" to it.id, "name" to it.bankName, "ifsc_code" to it.ifsc, "account_number" to it.number, "branch_name" to it.branch)
    }

    private fun history(user: User): Any {
        val mine = loans.filter { it.user == user }
        fun common(loan: Loan) = linkedMapOf("id" to loan.id, "amount" to loan.amount.toString(),
            "repay" to quote(loan.amount, loan.tenure)["repay"], "tenure" to loan.tenure.toString(),
            "payment_type" to loan.paymentType, "bank" to bankOf(loan), "upi_id" to loan.upiId)
        return ok(
            "open" to mine.filter { it.state == "open" }.map {
                common(it).apply { put("due_date", it.dueDate); put("disbured_date", it.disbursedDate); put("due_amount", get("repay")) }
            },
            "close" to mine.filter { it.state == "closed" }.map {
                common(it).apply { put("due_date", it.dueDate); put("disbured_date", it.disbursedDate)
                    put("close_date", it.closeDate); put("transaction_id", it.transactionId) }
            },
            "request" to mine.filter { it.state == "requested" || it.state == "rejected" }.map {
                common(it).apply { put("due_date", ""); put("reject", if (it.state == "rejected") 1 else 0); put("reason", it.reason)
                    put("latitude", it.latitude); put("longitude", it.longitude) }
            })
    }

    private fun pay(user: User, r: Request): Any {
        val loan = loans.find { it.user == user && it.id == r["loan_id"] && it.state == "open" } ?: return fail("No such open loan")
        if (r["transaction_id"].isEmpty() || r["hash"] != hex("MD5", r["loan_id"] + r["transaction_id"])) return fail("Payment could not be verified")
        loan.state = "closed"; loan.closeDate = today(); loan.transactionId = r["transaction_id"]
        return ok()
    }

    private fun addBank(user: User, r: Request): Any {
        val file = r.files.firstOrNull() ?: return fail("Passbook or cheque photo is missing")
        val bank = banks.find { it.first == r["bank_id"] } ?: return fail("Select a bank")
        if (r["branch_name"].isEmpty() || r["ifsc_code"].isEmpty() || r["account_number"].isEmpty())
            return fail("All fields are required")
        if (r["account_number"] != r["confirm_account_number"]) return fail("Account numbers do not match")
        val name = if (bank.first == "Other Bank") r["other_bank"].ifEmpty { bank.second } else bank.second
        accounts.add(Account(newId(), user, bank.first, name, r["ifsc_code"], r["account_number"], r["branch_name"], store(file)))
        return ok("bank_status" to 1)
    }

    private fun kycStatus(user: User) =
        if (user.pan.approve == 1 && user.document.approve == 1 &&
            (user.salary.approve == 1 || user.statement.approve == 1)) 1 else 0

    private fun kyc(user: User): Any {
        fun flags(s: Section) = linkedMapOf<String, Any>("upload" to s.upload, "approve" to s.approve, "reject" to s.reject, "reason" to s.reason)
        return ok(
            "pan" to flags(user.pan).apply { put("file", user.pan.files.firstOrNull() ?: ""); put("document_number", user.pan.documentNumber) },
            "document" to flags(user.document).apply { put("file", user.document.files)
                put("document_type", user.document.documentType); put("document_number", user.document.documentNumber) },
            "salary" to flags(user.salary).apply { put("file", user.salary.files) },
            "bank" to flags(user.statement).apply { put("file", user.statement.files.firstOrNull() ?: "") },
            "type" to user.incomeType, "status" to kycStatus(user),
            "bank_status" to if (accounts.any { it.user == user }) 1 else 0,
            "loan_request" to if (activeLoans(user).isEmpty()) 0 else 1)
    }

    private fun decideKyc(r: Request): Any {
        val user = users.find { it.active && (it.phone == r["user"] || it.email.equals(r["user"], true)) } ?: return fail("No such user")
        if (r["section"] == "photo") {
            user.profile["photo_status"] = if (r["decision"] == "reject") 2 else 1
            user.profile["photo_reject_reason"] = if (r["decision"] == "reject") r["reason"] else ""
            return ok()
        }
        val section = when (r["section"]) {
            "pan" -> user.pan
            "document" -> user.document
            "salary" -> user.salary
            "bank" -> user.statement
            else -> return fail("Section is pan, document, salary, bank or photo")
        }
        if (section.upload != 1) return fail("Nothing uploaded in this section")
        when (r["decision"]) {
            "approve" -> { section.approve = 1; section.reject = 0; section.reason = "" }
            "reject" -> { section.approve = 0; section.reject = 1; section.reason = r["reason"] }
            else -> return fail("Decision is approve or reject")
        }
        return ok()
    }

    companion object {
        val DOCUMENTS = listOf("Aadhaar Card", "Driving Licence", "Voter Id", "Passport")
        val CALLS = setOf("change_password", "profile", "update_profile", "master", "quote", "loan_request", "bank_list",
            "remove_bank", "add_bank", "loan_history", "payment", "payment_hash", "kyc", "upload_pan", "upload_document",
            "upload_salary_slip", "upload_bank_statement")
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Stand-in server on ${server.url}")
}
