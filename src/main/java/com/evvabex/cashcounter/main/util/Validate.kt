/*
 * Gathers helpers that Android screens call through one instance built on a Context. It provides a
 * private preferences file for the login flag and key-value settings, null-tolerant parsing of
 * strings, pattern checks that return 1 or 0, and date pickers that write into an EditText. Each
 * spinner fill method puts "Select" at position 0 and list entry i at position i+1. Its paired
 * return method maps a selected position p back to entry p-1 and gives "0" for the placeholder, so
 * both calls must get the same list in the same order. Other helpers build a random transaction
 * number, merge lists into a JSONObject through Gson, show a one-button alert and turn coordinates
 * into address text.
 */
package com.evvabex.cashcounter.main.util

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.ConnectivityManager
import android.util.Log
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.BankMasterData
import com.evvabex.cashcounter.main.model.CustomeListItem
import com.evvabex.cashcounter.main.model.EmploymentModel
import com.evvabex.cashcounter.main.model.MasterAmount
import com.evvabex.cashcounter.main.model.MasterTenure
import com.evvabex.cashcounter.main.model.RelationModel
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

/**
 * Opens the preferences file and its editor in init, so every preference method works as soon as
 * the object is built.
 */
class Validate(context: Context) {
    lateinit var context: Context
    lateinit var sharedpreferences: SharedPreferences
    lateinit var myLocale: Locale
    /**
     * Name of the private preferences file that every read, write and clear in this class uses.
     */
    val MyPREFERENCES = "CC_SP"
    /**
     * One editor is created in init and shared by all save methods. Each save calls commit right
     * away, so a value is written before the method returns.
     */
    lateinit var editor: SharedPreferences.Editor
    internal var datepic: Dialog? = null

    init {
        this.context = context
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
        editor = sharedpreferences.edit()
    }
    fun setLogin(isLoggedIn: Boolean) {
        // Stored under the companion key in the same file, so ClearSharedPrefrence also resets
        // this flag to the default false.
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn)
        editor.commit()

        Log.d("TAG", "User login session modified!")
    }

    fun isLoggedIn(): Boolean {
        return sharedpreferences.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    //-------------------save preference string---------------------

    fun SaveSharepreferenceString(key: String, Value: String) {
        editor.putString(key, Value)
        editor.commit()
    }

    //---------------------retrieve preference string--------------------
    fun RetriveSharepreferenceString(key: String): String? {
        // A missing key gives "", not null, so callers cannot tell a stored empty string from an
        // absent one.
        return sharedpreferences.getString(key, "")
    }
//-------------------save preference int---------------------

    fun SaveSharepreferenceInt(key: String, iValue: Int) {
        editor.putInt(key, iValue)
        editor.commit()
    }
    //-------------------retrive preference int---------------------

    fun RetriveSharepreferenceInt(key: String): Int {
        // A missing key gives 0, the same as a stored zero.
        return sharedpreferences.getInt(key, 0)
    }
    //-------------------Clear preference---------------------
    fun ClearSharedPrefrence() {
        // Removes every key in the file, the login flag included, not just the values set through
        // this class.
        editor.clear()
        editor.commit()
    }

    fun ReturnVersionCode(): Int {
        var packageInfo: PackageInfo? = null
        try {
            // Looks up this app's own package by the Context's package name, with no extra flags.
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val versionCode = packageInfo!!.versionCode
        return versionCode

    }

    fun returnIntegerValue(myString: String?): Int {
        val intValue: Int
        // Null, the text "null" in any letter case, and "" all give 0. Any other text goes to
        // Integer.valueOf, so "12" gives 12, while "12.5" or " 12" throws NumberFormatException to
        // the caller.
        if (myString != null && !myString.equals("null", ignoreCase = true) && myString.length > 0) {
            intValue = Integer.valueOf(myString)
        } else {
            intValue = 0
        }
        return intValue
    }

    fun returnDoubleValue(myString: String?): Double {
        // Same guard as returnIntegerValue. "3.5" gives 3.5, "NULL" gives 0.0, and text that is
        // not a number throws NumberFormatException.
        return if (myString != null && !myString.equals("null", ignoreCase = true) && myString.length > 0)
            java.lang.Double.parseDouble(myString)
        else
            0.0
    }

    fun returnStringValue(myString: String?): String {
        // Turns null, "" and "null" in any case into "", so callers can test for emptiness alone.
        // Any other text, such as "abc", comes back unchanged.
        return if (myString != null && !myString.equals("null", ignoreCase = true) && myString.length > 0)
            myString
        else
            ""
    }

    fun returndoubleValue(myString: String?): Double {
        // Gives the same results as returnDoubleValue for every input.
        return if (myString != null && !myString.equals("null", ignoreCase = true) && myString.length > 0)
            java.lang.Double.parseDouble(myString)
        else
            0.0
    }

    fun getCurrentdate(): String {
        // Uses the device's default locale and today's date in the form year-month-day with zero
        // padding.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date())
    }

    fun datePicker(dateField: EditText) {
        // A fresh Calendar on each call makes the dialog open on today's date.
        val myCalendar = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            dateField.setText(dateFormat.format(myCalendar.time))
        }
        val picker = DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
        // The upper limit is set to the current moment, so no future day can be picked. The chosen
        // date is written as yyyy-MM-dd.
        picker.datePicker.maxDate = myCalendar.timeInMillis
        picker.show()
    }

    fun datePicker1(dateField: EditText) {
        val myCalendar = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // Unlike datePicker, this dialog has no date limit and writes day-month-year.
            val myFormat = "dd-MM-yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
            dateField.setText(sdf.format(myCalendar.time))
        }
        DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    fun isNetworkConnected(activity: Activity): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // True only when an active network exists and reports itself connected. No network at all
        // gives false.
        return netInfo != null && netInfo.isConnected
    }


    fun checkmobileno(mobileno: String): Int {
        // The "null" test here is case-sensitive, unlike the parse helpers. The pattern needs
        // exactly ten digits with the first from 6 to 9, so "9876543210" gives 1 and "5876543210"
        // gives 0.
        return if (!mobileno.equals("null") && mobileno.length > 0) {
            val regex1 = "[6-9]{1}[0-9]{9}"
            val pattern1 = Pattern.compile(regex1)
            val matcher1 = pattern1.matcher(mobileno)
            if (matcher1.matches()) {
                1
            } else {
                0
            }
        } else {
            0
        }
    }

    fun checkPanno(panno: String): Int {
        return if (!panno.equals("null") && panno.length > 0) {
            // Needs five uppercase letters, four digits and one uppercase letter, ten characters
            // in total. "ABCDE1234F" gives 1; a lowercase letter anywhere gives 0.
            val regex1 = "[A-Z]{5}[0-9]{4}[A-Z]{1}"
            val pattern1 = Pattern.compile(regex1)
            val matcher1 = pattern1.matcher(panno)
            if (matcher1.matches()) {
                1
            } else {
                0
            }
        } else {
            0
        }
    }

    fun checkVoterno(voterid: String): Int {
        return if (!voterid.equals("null") && voterid.length > 0) {
            // Three letters of either case, then exactly seven digits. The trailing ? only makes
            // the {7} reluctant, so "ABC1234567" gives 1 and "ABC123456" gives 0.
            val regex1 = "^([a-zA-Z]){3}([0-9]){7}?$"
            val pattern1 = Pattern.compile(regex1)
            val matcher1 = pattern1.matcher(voterid)
            if (matcher1.matches()) {
                1
            } else {
                0
            }
        } else {
            0
        }
    }

    fun checkPassportno(passportno: String): Int {
        return if (!passportno.equals("null") && passportno.length > 0) {
            // The first letter may be any case but not Q, X or Z. Next come a digit 1-9, any
            // digit, an optional single space, four digits and a final digit 1-9. "A1234567" gives
            // 1, "A1234560" gives 0.
            val regex1 = "^[A-PR-WYa-pr-wy][1-9]\\d\\s?\\d{4}[1-9]$"
            val pattern1 = Pattern.compile(regex1)
            val matcher1 = pattern1.matcher(passportno)
            if (matcher1.matches()) {
                1
            } else {
                0
            }
        } else {
            0
        }
    }


    fun fillSpinner(activity: Activity, spin: Spinner, data: List<MasterAmount>?) {
        if (data != null && !data.isEmpty()) {
            val spinnerItems = arrayOfNulls<String>(data.size + 1)
            spinnerItems[0] = "Select"

            for (i in spinnerItems.indices) {
                if (i != 0) {
                    spinnerItems[i] = "\u20B9 " + data.get(i - 1).value
                }
            }
            // The closed spinner uses my_spinner_space and the open list uses my_spinner, in every
            // fill method here.
            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        } else {
            // Reached when data is null or empty, so the size is always 1 and the spinner shows
            // only "Select".
            val spinnerItems = arrayOfNulls<String>((data?.size ?: 0) + 1)
            spinnerItems[0] = "Select"


            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        }
    }

    fun returnID(spin: Spinner, data: List<MasterAmount>?): String {
        // Position 0 is the placeholder. With the two-item list above, position 2 returns the id
        // of data[1], and position 0 or a null or empty list returns "0".
        val pos = spin.selectedItemPosition
        return if (data != null && !data.isEmpty() && pos > 0) {
            data[pos - 1].id
        } else {
            "0"
        }
    }


    fun fillTenureSpinner(activity: Activity, spin: Spinner, data: List<MasterTenure>?) {
        if (data != null && !data.isEmpty()) {
            val spinnerItems = arrayOfNulls<String>(data.size + 1)
            spinnerItems[0] = "Select"

            for (i in spinnerItems.indices) {
                if (i != 0) {
                    // Each tenure value gets the suffix " days"; a value of 30 shows as "30 days".
                    spinnerItems[i] = data.get(i - 1).value + " days"
                }
            }
            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        } else {
            val spinnerItems = arrayOfNulls<String>((data?.size ?: 0) + 1)
            spinnerItems[0] = "Select"

            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        }
    }

    fun returnTenureID(spin: Spinner, data: List<MasterTenure>?): String {
        val pos = spin.selectedItemPosition
        return if (data != null && !data.isEmpty() && pos > 0) {
            data[pos - 1].id
        } else {
            "0"
        }
    }


    fun fillDocumentSpinner(activity: Activity, spin: Spinner, data: List<CustomeListItem>?) {
        if (data != null && !data.isEmpty()) {
            val spinnerItems = arrayOfNulls<String>(data.size + 1)
            spinnerItems[0] = "Select"

            for (i in spinnerItems.indices) {
                if (i != 0) {
                    // Only the item's name is shown, and the paired return method gives back that
                    // same name.
                    spinnerItems[i] = data.get(i - 1).name
                }
            }
            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        } else {
            val spinnerItems = arrayOfNulls<String>((data?.size ?: 0) + 1)
            spinnerItems[0] = "Select"

            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        }
    }

    fun returnDocumentID(spin: Spinner, data: List<CustomeListItem>?): String {
        val pos = spin.selectedItemPosition
        return if (data != null && !data.isEmpty() && pos > 0) {
            // Returns the chosen item's name, not an id. A null name throws at the !! instead of
            // falling back to "0".
            data[pos - 1].name!!
        } else {
            "0"
        }
    }

    fun fillBankSpinner(activity: Activity, spin: Spinner, data: List<BankMasterData>?) {
        if (data != null && !data.isEmpty()) {
            val spinnerItems = arrayOfNulls<String>(data.size + 1)
            spinnerItems[0] = "Select"

            for (i in spinnerItems.indices) {
                if (i != 0) {
                    // Shows the bank's value, while returnBankID gives back its id.
                    spinnerItems[i] = data.get(i - 1).value
                }
            }
            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        } else {
            val spinnerItems = arrayOfNulls<String>((data?.size ?: 0) + 1)
            spinnerItems[0] = "Select"

            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        }
    }

    fun returnBankID(spin: Spinner, data: List<BankMasterData>?): String {
        val pos = spin.selectedItemPosition
        return if (data != null && !data.isEmpty() && pos > 0) {
            // A null id on the selected entry throws at the !!.
            data[pos - 1].id!!
        } else {
            "0"
        }
    }

    fun fillEmployementSpinner(activity: Activity, spin: Spinner, data: List<EmploymentModel>?) {
        if (data != null && !data.isEmpty()) {
            val spinnerItems = arrayOfNulls<String>(data.size + 1)
            spinnerItems[0] = "Select"

            for (i in spinnerItems.indices) {
                if (i != 0) {
                    spinnerItems[i] = data.get(i - 1).name
                }
            }
            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        } else {
            val spinnerItems = arrayOfNulls<String>((data?.size ?: 0) + 1)
            spinnerItems[0] = "Select"

            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        }
    }

    fun returnEmployementID(spin: Spinner, data: List<EmploymentModel>?): String {
        val pos = spin.selectedItemPosition
        return if (data != null && !data.isEmpty() && pos > 0) {
            // Like returnDocumentID, this yields the name of the chosen entry. A null name throws.
            data[pos - 1].name!!
        } else {
            "0"
        }
    }

    fun fillRelation(activity: Activity, spin: Spinner, data: List<RelationModel>?) {
        if (data != null && !data.isEmpty()) {
            val spinnerItems = arrayOfNulls<String>(data.size + 1)
            spinnerItems[0] = "Select"

            for (i in spinnerItems.indices) {
                if (i != 0) {
                    spinnerItems[i] = data.get(i - 1).name
                }
            }
            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        } else {
            val spinnerItems = arrayOfNulls<String>((data?.size ?: 0) + 1)
            spinnerItems[0] = "Select"

            val adapter = ArrayAdapter(activity, R.layout.my_spinner_space, spinnerItems)
            adapter.setDropDownViewResource(R.layout.my_spinner)

            spin.adapter = adapter
        }
    }

    fun returnRelationID(spin: Spinner, data: List<RelationModel>?): String {
        val pos = spin.selectedItemPosition
        return if (data != null && !data.isEmpty() && pos > 0) {
            // Yields the relation name of the chosen entry, or "0" for the placeholder or a null
            // or empty list.
            data[pos - 1].name!!
        } else {
            "0"
        }
    }

    fun CustomAlert(str: String, activity: Activity) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialoge, null)
        val mBuilder = AlertDialog.Builder(activity).setView(view)
        // show() returns the dialog, so it is already visible when the message and button are set
        // below.
        val mAlertDialog = mBuilder.show()
        // A touch outside the dialog does not close it; only OK or the back key does.
        mAlertDialog.setCanceledOnTouchOutside(false)
        val txt_msg = view.findViewById<TextView>(R.id.txt_msg)
        txt_msg.text = str
        val btn_ok = view.findViewById<Button>(R.id.btn_ok)
        btn_ok.setOnClickListener {
            mAlertDialog.dismiss()
        }
    }

    fun randomTxnNumber(): String {
        var i: Int
        // The random part draws only from the ten digits, so the whole result is numeric.
        val CHAR_LIST = "0123456789".toCharArray()

        val STRING_LENGTH = 30
        val result = StringBuilder()
        var  random = Random()
        i = 0
        do {
            result.append(CHAR_LIST[random.nextInt(CHAR_LIST.size)])
            // The loop runs for i from 0 to 29, so it appends exactly 30 random digits.
            i++
        } while (i <= STRING_LENGTH - 1)


        // SS prints milliseconds with at least two digits, so 7 ms becomes 07 and 123 ms stays
        // 123. The stamp is therefore 16 or 17 characters, and the full result is 46 or 47.
        val sdf = SimpleDateFormat("yyyyMMddHHmmssSS")
        val date = sdf.format(Date())


        return result.toString() + date
    }

    /**
     * tables and TableName are parallel by index. Each list is stored under the name at the same
     * index, and an empty list becomes []. A failure on one table is logged and that key is
     * skipped while the rest continue. The passed object is changed in place and also returned as
     * text.
     */
    fun ReturnJson(tables: Array<ArrayList<*>>, TableName: Array<String>, jsonObjectcombined: JSONObject): String {
        for (j in TableName.indices) {
            try {
                if (tables[j].size > 0) {
                    val gson = Gson()
                    // Gson writes the list as JSON array text, and parsing it back into a
                    // JSONArray makes put store a nested array rather than a quoted string.
                    val jsonArray = gson.toJson(tables[j])
                    val array = JSONArray(jsonArray)
                    jsonObjectcombined.put(TableName[j], array)
                } else {
                    val array = JSONArray()
                    jsonObjectcombined.put(TableName[j], array)
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return jsonObjectcombined.toString()
    }

    //------------------------RETURN LOCATION ADDRESS---------------------------------------------

    fun getCompleteAddressString(context: Context, LATITUDE: Double, LONGITUDE: Double): String {
        var strAdd = ""
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // Asks for at most one match. getFromLocation can block while it looks up the address.
            val addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                // An empty but non-null list makes this index throw. The catch below then shows
                // the second toast and "" is returned.
                val returnedAddress = addresses[0]
                val strReturnedAddress = StringBuilder("")

                // maxAddressLineIndex is -1 when the address has no lines, so the loop adds
                // nothing. Each line that is added ends with a newline, including the last.
                for (i in 0..returnedAddress.maxAddressLineIndex) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
            } else {
                Toast.makeText(context, "No Address returned!", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Can not found address", Toast.LENGTH_SHORT).show()
        }

        return strAdd
    }

    companion object {
        /**
         * Key for the login flag, kept in the same file as the general string and int settings. A
         * caller saving another value under "isLoggedIn" would overwrite it.
         */
        private val KEY_IS_LOGGED_IN = "isLoggedIn"
    }
}
