/*
 * Loads, shows and saves the user's basic profile: name, father name, email, mobile, date of
 * birth, employment type, residence address, two references with relation and mobile, and a
 * profile photo taken with the camera. onViewCreated fills the three spinners from the fixed lists
 * first and then fetches the profile, whose first record fills the fields and spinners. Tapping
 * the photo either requests the camera and storage permissions or, if they are all granted, opens
 * the camera on a timestamped JPEG; the result is downscaled, turned by its EXIF orientation and
 * shown. Submit runs checkValidation and, only when it returns 1, sends every field as a text part
 * with the captured file under "profile", then goes back on success. Both requests share
 * progressDialog and pendingCall, which onDestroyView cancels and dismisses.
 */
package com.evvabex.cashcounter.main.views.profile

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.EmploymentModel
import com.evvabex.cashcounter.main.model.ProfileResponse
import com.evvabex.cashcounter.main.model.RelationModel
import com.evvabex.cashcounter.main.model.UserResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Validate
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the screen state between the camera round trip and the upload: the captured file and its
 * name must survive from captureimage until onActivityResult and the submit.
 */
class BasicInformationFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments: the fragment gets its data from the server, using the user key read
         * from the value stored under AppSP.key.
         */
        fun newInstance() =
            BasicInformationFragment()
    }

    /**
     * Each request builds a new dialog and stores it here, and every callback dismisses through
     * this field, so it always dismisses the dialog that is current when the callback runs.
     */
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null
    /**
     * Set by getOutputMediaFile when the camera is opened; compreesedimage and rotateImage read
     * its path after the camera returns, so it must not change in between.
     */
    var mediaFile: File? = null
    /**
     * Content URI from the FileProvider for mediaFile, handed to the camera as the place to write
     * the photo.
     */
    private var fileUri: Uri?=null
    var bitmap: Bitmap? = null
    /**
     * Bare file name of the last capture, in the form "IMG_" + yyyyMMdd_HHmmss + ".jpg". Empty
     * means no photo taken on this screen: checkValidation rejects that, and updateBasicDetail
     * rebuilds the upload path from this name.
     */
    var imageProfileName: String = ""
    var imgPathUpload: String = ""
    /**
     * Copied from the server's photo_status by showBasicData; the value 2 shows the status row and
     * reject text and lets a tap on ivStatus show reason.
     */
    var photoStatus :Int=0
    /**
     * The server's photo_reject_reason, shown in the red snackbar by onSnack.
     */
    var reason: String? = ""


    /**
     * Created in onViewCreated and used with !! everywhere, so no method that touches it may run
     * before onViewCreated.
     */
    var validate: Validate? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_basic_information, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Wires every control, then starts the profile fetch last; the order matters because the fetch
     * callback selects items in spinners filled here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.toolbar_title).setText("Basic Information")

        // Both helpers are created before any listener or request can use them.
        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        // checkValidation treats spinner position 0 as nothing chosen, and showBasicData selects
        // the first list entry at position 1, so the list items are expected from position 1 on.
        validate!!.fillEmployementSpinner(
            requireActivity(),
            requireView().findViewById<Spinner>(R.id.spin_empType),
            getList()
        )
        // The two reference spinners get different lists: getRelation1 for reference 1 and
        // getRelation2 for reference 2, matching the values showBasicData compares.
        validate!!.fillRelation(requireActivity(), requireView().findViewById<Spinner>(R.id.spin_relation1), getRelation1())
        validate!!.fillRelation(requireActivity(), requireView().findViewById<Spinner>(R.id.spin_relation2), getRelation2())

        // The same request code 1 goes to both branches; captureimage uses it as the activity
        // request code and as the flag that records imageProfileName.
        requireView().findViewById<ImageView>(R.id.ivProfile).setOnClickListener(View.OnClickListener {
            // If any of the three permissions is missing, this tap only asks for them; the camera
            // opens on a later tap once all are granted.
            if (!checkPermission()) {
                requestPermission(1)
            } else {
                captureimage(1)
            }
        })

        // Leaves the screen without saving; nothing typed here is stored locally.
        requireView().findViewById<ImageView>(R.id.iv_menu).setOnClickListener(View.OnClickListener {
            requireActivity().onBackPressed()
        })

        // The date field is filled through the picker in validate, which is given the EditText
        // itself to write into.
        requireView().findViewById<EditText>(R.id.et_dob).setOnClickListener(View.OnClickListener {
            validate!!.datePicker(requireView().findViewById<EditText>(R.id.et_dob))
        })

        // Taps on the status icon do nothing unless the loaded photo_status was 2.
        requireView().findViewById<ImageView>(R.id.ivStatus).setOnClickListener(View.OnClickListener {
            if(photoStatus==2){
                // Reached only when photoStatus is 2. reason is the photo_reject_reason last
                // loaded by showBasicData.
                onSnack(requireView().findViewById<LinearLayout>(R.id.mainLayout),reason!!)
            }
        })

        // Nothing is sent unless every check passes; checkValidation shows its own message for the
        // first failed field.
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener(View.OnClickListener {


            if (checkValidation() == 1) {
                updateBasicDetail()
            }

        })

        // Runs after the three spinners are filled, so the setSelection calls in showBasicData
        // land on spinners that already hold their items.
        fetchBasicData()


    }

    /**
     * Cancelling makes Retrofit report the call to onFailure, where updateBasicDetail skips its
     * toast through isCanceled; the dialog is dismissed here so it does not outlive the view.
     */
    override fun onDestroyView() {
        // Only the most recent request is held, since each new request overwrites pendingCall.
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Fetches the profile for the stored user key and hands a non-empty result to showBasicData;
     * without a network it only shows a toast and opens no dialog.
     */
    private fun fetchBasicData() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            // The dialog cannot be cancelled by the user, so the screen stays blocked until a
            // callback or onDestroyView dismisses it.
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            // The !! throws if nothing is stored under AppSP.key, before any request is made.
            val call = apiInterface?.getBasicProfile(
                validate!!.RetriveSharepreferenceString(AppSP.key)!!
            )
            pendingCall = call

            // Retrofit delivers these callbacks on the main thread, so they may touch the views
            // and show toasts directly.
            call?.enqueue(object : Callback<ProfileResponse> {
                override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }

                override fun onResponse(call: Call<ProfileResponse>, response: Response<ProfileResponse>) {
                    val statusCode = response.code()
                    when (statusCode) {
                        // A 200 is not enough: the body's success flag must also be true,
                        // otherwise the body's error text is shown as a toast.
                        200 -> if (response.body()?.success == true) {

                            // An empty or missing data list leaves the form as it is and only
                            // closes the dialog.
                            if (response.body()!!.data != null && response.body()!!.data!!.isNotEmpty()) {
                                showBasicData(response)
                            }
                            progressDialog!!.dismiss()
                        } else {
                            // success false or a missing body both end here; with a missing body
                            // the toast text is null.
                            progressDialog!!.dismiss()
                            val message = response.body()?.error
                            Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
                        }
                        // Status codes other than 200 use the HTTP status message rather than the
                        // body, except 404 which shows a fixed text.
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG)
                                .show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            })
        }
        else
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
    }

    /**
     * Copies only the first record of data into the form; the caller has checked that the list
     * holds at least one.
     */
    private fun showBasicData(response: Response<ProfileResponse>) {
        // Each value is read from a fresh response.body() call; the !! only throws if data is
        // null, which the caller has ruled out.
        val email = response.body()?.data!![0].email
        val phone = response.body()?.data!![0].phone
        val father_name = response.body()?.data!![0].father_name
        val name = response.body()?.data!![0].name
        val dob = response.body()?.data!![0].dob
        val ref_address = response.body()?.data!![0].ref_address
        val ref_mobile = response.body()?.data!![0].ref_mobile
        val ref_mobile_other = response.body()?.data!![0].ref_mobile_other
        val profile = response.body()?.data!![0].profile
        val employment_type = response.body()?.data!![0].employment_type
        val ref_name_1 = response.body()?.data!![0].ref_name_1
        val ref_name_2 = response.body()?.data!![0].ref_name_2
         // photoStatus and reason are the only values kept in fields, because the ivStatus
         // listener reads them after this method has returned.
         photoStatus= response.body()?.data!![0].photo_status
         reason= response.body()?.data!![0].photo_reject_reason
        val ref_type_1 = response.body()?.data!![0].ref_type_1
        val ref_type_2 = response.body()?.data!![0].ref_type_2

        // The reject row is hidden for every status except 2, so a later fetch with another status
        // hides it again.
        if(photoStatus==2) {
            requireView().findViewById<TableRow>(R.id.tblStatus).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvReject).setVisibility(View.VISIBLE)
        }
        else{
            requireView().findViewById<TableRow>(R.id.tblStatus).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvReject).setVisibility(View.GONE)
        }

        // Each field is written only for a non-empty value, so a blank server value leaves
        // whatever the field already holds.
        if(!email.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_email).setText(email)

        if(!ref_name_1.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_user_name1).setText(ref_name_1)

        if(!ref_name_2.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_user_name2).setText(ref_name_2)

        if(!phone.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_mobile).setText(phone)

        if(!father_name.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_fatherName).setText(father_name)

        if(!name.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_user_name).setText(name)

        if(!dob.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_dob).setText(dob)

        if(!ref_address.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.et_refAddress).setText(ref_address)

        if(!ref_mobile.isNullOrEmpty())
            requireView().findViewById<EditText>(R.id.etRefrence1).setText(ref_mobile)

         if(!ref_mobile_other.isNullOrEmpty())
             requireView().findViewById<EditText>(R.id.etRefrence2).setText(ref_mobile_other)

        // Showing the server photo does not set imageProfileName, so checkValidation still asks
        // for a new capture before saving.
        if (!profile.isNullOrEmpty()) {
            Glide.with(requireActivity())
                .load(profile)
                .into(requireView().findViewById<ImageView>(R.id.ivProfile))
            // The photo URL from the server is also stored under AppSP.profile for use outside
            // this screen.
            validate!!.SaveSharepreferenceString(AppSP.profile,profile)

        }


        // Matching is exact and case-sensitive: "Salaried" selects position 1, "Self Employed"
        // position 2, and any other text leaves the spinner as it is.
        if (!employment_type.isNullOrEmpty()) {
            if(employment_type=="Salaried"){
                requireView().findViewById<Spinner>(R.id.spin_empType).setSelection(1)
            }
            else if(employment_type=="Self Employed"){
                requireView().findViewById<Spinner>(R.id.spin_empType).setSelection(2)
            }
        }


        // ref_type_1 maps "Father" to 1 and "Mother" to 2, the order of getRelation1.
        if (!ref_type_1.isNullOrEmpty()) {
            if(ref_type_1=="Father"){
                requireView().findViewById<Spinner>(R.id.spin_relation1).setSelection(1)
            }
            else if(ref_type_1=="Mother"){
                requireView().findViewById<Spinner>(R.id.spin_relation1).setSelection(2)
            }
        }

        // ref_type_2 maps "Brother" to 1, "Sister" to 2 and "Friend" to 3, the order of
        // getRelation2.
        if (!ref_type_2.isNullOrEmpty()) {
            if(ref_type_2=="Brother"){
                requireView().findViewById<Spinner>(R.id.spin_relation2).setSelection(1)
            }
            else if(ref_type_2=="Sister"){
                requireView().findViewById<Spinner>(R.id.spin_relation2).setSelection(2)
            }
            else if(ref_type_2=="Friend"){
                requireView().findViewById<Spinner>(R.id.spin_relation2).setSelection(3)
            }
        }

    }

    /**
     * Sends the form and the captured photo in one multipart request; it runs only after
     * checkValidation has returned 1, which guarantees imageProfileName is not empty.
     */
    private fun updateBasicDetail() {
        if (validate!!.isNetworkConnected(requireActivity())) {

            // Same directory that getOutputMediaFile wrote the photo into, so joining it with
            // imageProfileName gives back the captured file.
            val file: File = File(context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.toString())

            val imageFile = File(file.path + File.separator + imageProfileName)

            // OkHttp reads the file when the request body is written, not here, so the file must
            // still exist when the request is sent.
            val reqFile: RequestBody = RequestBody.Companion.create(
                "multipart/form-data".toMediaTypeOrNull(),
                imageFile
            )
            // The photo goes in the form part named "profile", carrying the file's own name.
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("profile", imageFile.name, reqFile)


            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            // The text parts are read from the views now, after validation, so they hold exactly
            // what was checked.
            val preMap = preData()
            val call =
                apiInterface?.updateBasicProfile(preMap,body)
            pendingCall = call

            call?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse?>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                    // A cancelled call comes from onDestroyView, when the fragment may be detached
                    // and requireActivity would throw, so the toast is shown only for real
                    // failures.
                    if (!call.isCanceled)
                        Toast.makeText(requireActivity(), "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<UserResponse?>, response: Response<UserResponse?>) {
                    val statusCode = response.code()
                    when (statusCode) {
                        // As with the fetch, only a 200 whose body has success true counts as
                        // saved; any other 200 shows the body's error text.
                        200 -> {
                            progressDialog!!.dismiss()
                            if (response.body()?.success == true) {


                                Toast.makeText(requireContext(), "Basic profile updated successfully", Toast.LENGTH_SHORT).show()
                                // On success the screen closes through the activity's back
                                // handling.
                                requireActivity().onBackPressed()
                                progressDialog!!.dismiss()

                            } else {
                                progressDialog!!.dismiss()
                                val message = response.body()?.error
                                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                            }

                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG)
                                .show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG)
                                .show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            })
        }
        else
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing a toast and moving
     * focus or opening the spinner there; returns 1 only when all pass, 0 otherwise.
     */
    private fun checkValidation(): Int {

        if(imageProfileName.isEmpty()){
            // The photo is checked first, and only a capture taken on this screen counts, because
            // only captureimage sets imageProfileName.
            Toast.makeText(requireContext(),"Please capture profile picture",Toast.LENGTH_SHORT).show()
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_user_name).text.toString().isEmpty()){
            Toast.makeText(requireContext(),"Please enter name",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_user_name).requestFocus()
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_fatherName).text.toString().isEmpty()){
            Toast.makeText(requireContext(),"Please enter father name",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_fatherName).requestFocus()
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_email).text.toString().isEmpty()){
            Toast.makeText(requireContext(),"Please enter email id",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_email).requestFocus()
            return 0
        }
        else if(validate!!.checkmobileno(requireView().findViewById<EditText>(R.id.et_mobile).text.toString())==0){
            Toast.makeText(requireContext(),"Please enter valid mobile number",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_mobile).requestFocus()
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_dob).text.toString().isEmpty()){
            Toast.makeText(requireContext(),"Please enter date of birth",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_dob).requestFocus()
            return 0
        }
        else if(requireView().findViewById<Spinner>(R.id.spin_empType).selectedItemPosition==0){
            Toast.makeText(requireContext(),"Please select employment type",Toast.LENGTH_SHORT).show()
            // For spinners performClick opens the dropdown instead of requesting focus, so the
            // user can pick an entry at once.
            requireView().findViewById<Spinner>(R.id.spin_empType).performClick()
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_refAddress).text.toString().isEmpty()){
            Toast.makeText(requireContext(),"Please enter residence Address",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_refAddress).requestFocus()
            return 0
        }
        else if(requireView().findViewById<Spinner>(R.id.spin_relation1).selectedItemPosition==0){
            Toast.makeText(requireContext(),"Please select relationship",Toast.LENGTH_SHORT).show()
            requireView().findViewById<Spinner>(R.id.spin_relation1).performClick()
            return 0
        }
        else if(validate!!.checkmobileno(requireView().findViewById<EditText>(R.id.etRefrence1).text.toString())==0){
            // checkmobileno returning 0 counts as invalid; the same check is used for the user's
            // own mobile and both reference numbers.
            Toast.makeText(requireContext(),"Please enter valid reference Mobile.No 1",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etRefrence1).requestFocus()
            return 0
        }
        else if(validate!!.checkmobileno(requireView().findViewById<EditText>(R.id.etRefrence2).text.toString())==0){
            Toast.makeText(requireContext(),"Please enter valid reference Mobile.No 2",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etRefrence2).requestFocus()
            return 0
        }
        else if(requireView().findViewById<Spinner>(R.id.spin_relation2).selectedItemPosition==0){
            Toast.makeText(requireContext(),"Please select relationship",Toast.LENGTH_SHORT).show()
            requireView().findViewById<Spinner>(R.id.spin_relation2).performClick()
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.etRefrence1).text.toString()==requireView().findViewById<EditText>(R.id.etRefrence2).text.toString()){
            // The three numbers must all differ; on a clash the later field of the pair is cleared
            // and focused, for example reference 2 when it equals reference 1.
            Toast.makeText(requireContext(),"Refrence 1 mobile number and Reference 2 mobile must not be same ",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etRefrence2).requestFocus()
            requireView().findViewById<EditText>(R.id.etRefrence2).setText("")
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.etRefrence1).text.toString()==requireView().findViewById<EditText>(R.id.et_mobile).text.toString()){
            Toast.makeText(requireContext(),"Refrence 1 mobile number and mobile number must not be same ",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etRefrence1).requestFocus()
            requireView().findViewById<EditText>(R.id.etRefrence1).setText("")
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.etRefrence2).text.toString()==requireView().findViewById<EditText>(R.id.et_mobile).text.toString()){
            Toast.makeText(requireContext(),"Refrence 2 mobile number and mobile number must not be same ",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etRefrence2).requestFocus()
            requireView().findViewById<EditText>(R.id.etRefrence2).setText("")
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_user_name1).text.toString().length==0){
            // The reference names are checked by length only, so a name made of spaces passes.
            Toast.makeText(requireContext(),"Enter Reference name 1",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_user_name1).requestFocus()
            requireView().findViewById<EditText>(R.id.et_user_name1).setText("")
            return 0
        }
        else if(requireView().findViewById<EditText>(R.id.et_user_name2).text.toString().length==0){
            Toast.makeText(requireContext(),"Enter Reference name 2",Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.et_user_name2).requestFocus()
            requireView().findViewById<EditText>(R.id.et_user_name2).setText("")
            return 0
        }
        else{
            // Reached only when every earlier branch failed to match.
            return 1
        }
    }

    /**
     * Builds the text parts of the update request; each key is the form field name on the server
     * and each value is sent as text/plain.
     */
    private fun preData(): HashMap<String, RequestBody> {
        val map = HashMap<String, RequestBody>()

        // The !! throws if no user key is stored, before the request is built.
        map["user_key"] =
            RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                validate!!.RetriveSharepreferenceString(AppSP.key)!!
            )

        // Typed fields are trimmed before sending, so leading and trailing spaces never reach the
        // server.
        map["email"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_email).text.trim().toString()
        )

        map["mobile"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_mobile).text.trim().toString()
        )

        map["father_name"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_fatherName).text.trim().toString()
        )

        map["name"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_user_name).text.trim().toString()
        )

        map["dob"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_dob).text.trim().toString()
        )

        map["ref_address"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_refAddress).text.trim().toString()
        )

        map["ref_mobile"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.etRefrence1).text.trim().toString()
        )

        map["ref_mobile_other"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.etRefrence2).text.trim().toString()
        )

        // The value comes from returnEmployementID with the selected spinner item and the same
        // list that filled the spinner, so both must use getList in the same order.
        map["employment_type"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            validate!!.returnEmployementID(
                requireView().findViewById(R.id.spin_empType),
                getList()
            )
        )

        // The reference names are sent as typed, without the trimming used for the other text
        // fields.
        map["ref_name_1"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_user_name1).text.toString()
        )

        map["ref_name_2"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            requireView().findViewById<EditText>(R.id.et_user_name2).text.toString()
        )

        // Each relation spinner is looked up with the same list that filled it: getRelation1 here,
        // getRelation2 for ref_type_2.
        map["ref_type_1"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            validate!!.returnRelationID(
                requireView().findViewById(R.id.spin_relation1),
                getRelation1()
            )
        )

        map["ref_type_2"] = RequestBody.create(
            "text/plain".toMediaTypeOrNull(),
            validate!!.returnRelationID(
                requireView().findViewById(R.id.spin_relation2),
                getRelation2()
            )
        )


        return map
    }

    //Method that check all required permission
    private fun checkPermission(): Boolean {
        // All three permissions are checked on every tap, since the user can revoke any of them
        // between taps.
        val cameraPermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
        val writePermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val readPermission =
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        // True only when camera, write and read are all granted; one missing permission makes it
        // false.
        return cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for all three permissions in one system dialog; the request goes through the activity,
     * so its answer is delivered to the activity, not to this fragment.
     */
    private fun requestPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), requestCode
        )
    }


    /**
     * Opens the camera on a new, empty target file and passes code as both the request code and
     * the flag deciding whether imageProfileName is recorded.
     */
    fun captureimage(code: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The camera writes its full-size photo to the EXTRA_OUTPUT URI instead of returning it in
        // the result intent, so onActivityResult reads it from mediaFile.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority must match the FileProvider declared for the app; the !! throws if
        // getOutputMediaFile returned null, for example when the pictures directory could not be
        // created.
        fileUri = FileProvider.getUriForFile(
            requireContext(),
            "com.evvabex.cashcounter.provider",
            getOutputMediaFile(1, code)!!
        );
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, code)
    }

    /**
     * Makes a new JPEG path in the app's external pictures directory and stores it in mediaFile;
     * returns null if the directory cannot be created or type is not 1.
     */
    private fun getOutputMediaFile(type: Int, flag: Int): File? {
        val file: File = File(context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.toString())
        // mkdirs creates any missing parent directories; if it fails no path is returned.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null
            }
        }
        // The name has one-second resolution: two captures within the same second get the same
        // name, and the second overwrites the first.
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.ENGLISH
        ).format(Date())
        // Only type 1 yields a file; every other type returns null and leaves mediaFile unchanged.
        if (type == 1) {
            mediaFile = File(file.path + File.separator + "IMG_" + timeStamp + ".jpg")
            imgPathUpload = file.path + File.separator + "IMG_" + timeStamp + ".jpg"
            // Only flag 1 records the name used for upload; other flags still set mediaFile and
            // imgPathUpload.
            if (flag == 1) imageProfileName = "IMG_" + timeStamp + ".jpg"
        } else {
            return null
        }
        return mediaFile
    }

    /**
     * Any failure while decoding or rotating is only logged, and the image view keeps its previous
     * picture. A cancelled capture leaves no photo: its name, set when the camera opened, is
     * cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is handled the same for every request code; only resultCode is checked.
        super.onActivityResult(requestCode, resultCode, data)
        // Clearing the name makes checkValidation ask for a photo again, even if an earlier
        // capture had succeeded.
        if (resultCode != Activity.RESULT_OK) {
            imageProfileName = ""
            return
        }
        try {
            // The photo is first decoded at reduced size, then turned; rotateImage reads the EXIF
            // data from the file itself, since a decoded bitmap carries none.
            rotateImage(compreesedimage())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decodes mediaFile scaled down towards the size of the profile image view, so a full camera
     * photo is never loaded into memory.
     */
    fun compreesedimage(): Bitmap {
        // The view must already be laid out, because its width and height set the scale.
        val targetW: Int = requireView().findViewById<ImageView>(R.id.ivProfile).getWidth()
        val targetH: Int = requireView().findViewById<ImageView>(R.id.ivProfile).getHeight()
        val bmOptions = BitmapFactory.Options()
        // The first decode reads only the image size and allocates no pixels.
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(mediaFile!!.path, bmOptions)
        // The sample size is the smaller of the two integer ratios, so the result stays at least
        // as large as the view on both sides; e.g. a 4000x3000 photo and a 400x400 view give
        // min(10, 7) = 7, which the decoder rounds down to the power of two 4, giving 1000x750.
        val photoW = bmOptions.outWidth
        val photoH = bmOptions.outHeight
        // Figure out which way needs to be reduced less
        // Set bitmap options to scale the image decode target
        bmOptions.inSampleSize = Math.min(photoW / targetW, photoH / targetH)
        bmOptions.inJustDecodeBounds = false

        // Decode the JPEG file into a Bitmap
        val bitmap = BitmapFactory.decodeFile(mediaFile!!.path, bmOptions)
        return bitmap
    }

    /**
     * Turns the decoded bitmap by the EXIF orientation saved in mediaFile and shows the result in
     * the profile image view.
     */
    fun rotateImage(bitmap: Bitmap) {
        var exif: ExifInterface? = null
        try {
            // A failure to read the EXIF data leaves exif null, so orientation is null and no
            // branch below matches.
            exif = ExifInterface(mediaFile!!.path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Photos without an orientation tag read as ORIENTATION_NORMAL.
        val orientation = exif?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        val rotatedBitmap: Bitmap?
        val matrix = Matrix()
        // Only 90, 180 and 270 degree turns are handled; mirrored and other orientations keep the
        // identity matrix and are shown as decoded.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.setRotate(90f)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.setRotate(180f)
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.setRotate(270f)
        }
        // Applies the matrix to the whole bitmap; the filter flag smooths the pixels when they are
        // resampled.
        rotatedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // Only the view gets the turned image; the uploaded file is still the camera's original.
        requireView().findViewById<ImageView>(R.id.ivProfile).setImageBitmap(rotatedBitmap)
    }

    /**
     * The labels are what preData sends to the server (returnEmployementID gives the name) and
     * what showBasicData compares against the server's employment_type.
     */
    fun getList(): MutableList<EmploymentModel> {
        val list = ArrayList<EmploymentModel>()
        list.add(EmploymentModel("1", "Salaried"))
        list.add(EmploymentModel("2", "Self Employed"))
        return list
    }

    /**
     * The order here fixes the spinner positions showBasicData uses for ref_type_1.
     */
    fun getRelation1(): MutableList<RelationModel> {
        val list = ArrayList<RelationModel>()
        list.add(RelationModel("1", "Father"))
        list.add(RelationModel("2", "Mother"))
        return list
    }

    /**
     * The order here fixes the spinner positions showBasicData uses for ref_type_2.
     */
    fun getRelation2(): MutableList<RelationModel> {
        val list = ArrayList<RelationModel>()
        list.add(RelationModel("1", "Brother"))
        list.add(RelationModel("2", "Sister"))
        list.add(RelationModel("3", "Friend"))
        return list
    }

    fun onSnack(view: View, reason:String) {

        // Uses the given view to find a parent for the snackbar; the text is the server's reject
        // reason and stays up for the long duration.
        val snackbar = Snackbar.make(view, reason, Snackbar.LENGTH_LONG).setAction("", null)
        snackbar.setActionTextColor(Color.BLUE)
        val snackbarView = snackbar.view
        // Red background with white 14sp text, set directly on the snackbar's own views.
        snackbarView.setBackgroundColor(resources.getColor(R.color.red))
        // snackbar_text is the Material library's id for the snackbar's message view.
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        snackbar.show()
    }


}
