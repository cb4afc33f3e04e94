/*
 * Lets a signed-in user see and refresh the review state of three KYC sections (a PAN card, an
 * identity document, and salary slips or a bank statement PDF), and capture, pick and upload the
 * files for each. onViewCreated wires every widget and ends with fetchData, whose response decides
 * which upload rows, status labels and inputs are shown. A picture goes from chooser to the camera
 * or gallery and then to onActivityResult, which records a File and a name for its slot. The
 * upload methods later read those fields. The PAN card goes through Retrofit, the other sections
 * through AndroidNetworking multipart uploads, and all of them share one progressDialog.
 */
package com.evvabex.cashcounter.main.views.profile

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.CustomeListItem
import com.evvabex.cashcounter.main.model.KycResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Config
import com.evvabex.cashcounter.main.util.Utils
import com.evvabex.cashcounter.main.util.Validate
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Objects

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment holds all upload state in its own fields, so a picked file lasts only as long as
 * this instance. Most helpers dereference validate and apiInterface with !!, so they work only
 * after onViewCreated has set them.
 */
class KycDocumentFragment : Fragment() {
    /**
     * Files for each upload slot. After a camera capture a slot points into the app's external
     * Pictures directory. After a gallery pick it points at the path resolved from the picked URI.
     * Each starts as null and is set by pickCameraMediaDir or pickGalleryMediaDir; the upload
     * methods dereference them with !!.
     */
    var mediaPanCardFile: File? = null
    var mediaSalary1File: File? = null
    var mediaSalary2File: File? = null
    var mediaSalary3File: File? = null
    var mediaPdfFile: File? = null
    /**
     * The file most recently created by getOutputMediaFile, shared by all six camera slots.
     * onActivityResult and compreesedimage read it after the camera returns, so it always refers
     * to the capture launched last, whichever slot that was.
     */
    var mediaFile: File? = null
    var mediaDoc1File: File? = null
    var mediaDoc2File: File? = null
    /**
     * Holders used only while building the slot files. For camera slots they hold the Pictures
     * directory. For gallery slots and the PDF they hold the picked file's own path.
     */
    var mediaStoragePanCardDir: File? = null
    var mediaStorageSalaryDir1: File? = null
    var mediaStorageSalaryDir2: File? = null
    var mediaStorageSalaryDir3: File? = null
    var mediaStoragePdfDir: File? = null
    var mediaStorageDocDir1: File? = null
    var mediaStorageDocDir2: File? = null
    /**
     * The preview decoded last. It is overwritten by every successful capture or pick, and the
     * ImageViews keep their own reference.
     */
    var bitmap: Bitmap? = null
    /**
     * The content URI handed to the camera as its output target, rebuilt on every capture.
     */
    private var fileUri: Uri? = null
    /**
     * One dialog shared by every request. Each request replaces the field with a new dialog, and
     * callbacks dismiss whatever the field holds at that moment. onDestroyView dismisses it too.
     */
    var progressDialog: ProgressDialog? = null
    var apiInterface: ApiInterface? = null
    /**
     * Created in onViewCreated from the activity. It gives spinner filling, number checks, network
     * checks and shared-preference access.
     */
    var validate: Validate? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null
    /**
     * Read from shared preferences in onViewCreated and sent as user_key with every upload. The !!
     * there throws if the preference read returns null.
     */
    var userKey = ""
    /**
     * Names for the picture slots, each of the form IMG_ plus a stamp of eight date digits, an
     * underscore and six time digits, plus .jpg. A non-empty name is what the validations treat as
     * "slot has a picture". The PAN upload also sends its name as the multipart file name.
     */
    var imagedoc1name = ""
    var imagedoc2name = ""
    var imageSalary1name = ""
    var imageSalary2name = ""
    var imageSalary3name = ""
    var imagepanName = ""
    /**
     * Set from the picked PDF's own file name in pickGalleryMediaDir(77). Once it is non-empty,
     * the bank upload button sends the statement instead of checking the three salary slips.
     */
    var imagePdfName = ""
    var imgPathUpload = ""
    /**
     * Reasons for rejection, copied from the fetchData response and shown by the reason buttons in
     * a red snackbar.
     */
    var panRejectReason = ""
    var docRejectReason = ""
    var bankRejectReason = ""
    var salaryRejectReason = ""
    /**
     * Set by fetchData when a bank-row section comes back rejected: 1 for the salary-slip section
     * (type 1) and 2 for the bank section (type 2). btnBankReason shows salaryRejectReason only
     * when this is 1 and bankRejectReason for any other value.
     */
    var reject = 0

    /**
     * Only inflates the layout. All wiring waits for onViewCreated, where requireView() can reach
     * the widgets.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kyc_document, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * The order matters here. validate and apiInterface must exist before any listener can fire
     * and before fetchData runs at the end, because both are used with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.toolbar_title).text="KYC DOCUMENT"
        validate = Validate(requireActivity())
        apiInterface= ApiClientConnection.getInstance().createApiInterface()
        userKey =validate!!.RetriveSharepreferenceString(AppSP.key)!!
        // The menu icon acts as a back button and hands control to the activity's back handling.
        requireView().findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
                requireActivity().onBackPressed()
        }

        // The listener is attached before fillDocumentSpinner fills the spinner further down. It
        // reacts to any change of selection, including the setSelection calls fetchData makes when
        // it restores a saved document type.
        if (requireView().findViewById<Spinner>(R.id.spin_docType) != null) {
            requireView().findViewById<Spinner>(R.id.spin_docType).onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is treated as no choice: the else branch hides every number field
                    // and both picture slots.
                    if (position > 0) {
                        // The value returned for the current selection is compared against the
                        // four document names from getList to decide which number field and which
                        // picture slots to show.
                        val selectedItemId: String = validate!!.returnDocumentID(
                            requireView().findViewById<Spinner>(R.id.spin_docType),
                            getList()
                        )
                        // Aadhaar is the only type that shows both picture slots. checkValidation
                        // requires a second image only while docpic2 is visible, and
                        // UploadDocument sends two files only for this type, so these three places
                        // must agree.
                        if (selectedItemId.equals("Aadhaar Card")) {
                            requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility = View.VISIBLE
                            requireView().findViewById<TextInputLayout>(R.id.layDl).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.docpic1).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.docpic2).visibility = View.VISIBLE
                        } else if (selectedItemId.equals("Driving Licence")) {
                            requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layDl).visibility = View.VISIBLE
                            requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.docpic1).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.docpic2).visibility = View.GONE
                        } else if (selectedItemId.equals("Voter Id")) {
                            requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layDl).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility = View.VISIBLE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.docpic1).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.docpic2).visibility = View.GONE
                        } else if (selectedItemId.equals("Passport")) {
                            requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layDl).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.docpic1).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.docpic2).visibility = View.GONE
                        } else if (selectedItemId.equals("0")) {
                            requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layDl).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility = View.GONE
                            requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.docpic1).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.docpic2).visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility =View.GONE
                        requireView().findViewById<TextInputLayout>(R.id.layDl).visibility =  View.GONE
                        requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility = View.GONE
                        requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.docpic1).visibility =View.GONE
                        requireView().findViewById<ImageView>(R.id.docpic2).visibility =View.GONE
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                    TODO("Not yet implemented")
                }
            }


        }
        // Fills the spinner from the same getList that the listener and the upload methods use, so
        // positions and names stay consistent.
        validate!!.fillDocumentSpinner(requireActivity(),requireView().findViewById<Spinner>(R.id.spin_docType),getList())


        // Opens the PDF picker. The result comes back under request code 77.
        requireView().findViewById<Button>(R.id.button_browse).setOnClickListener {
            selectPdf()
        }
            // Each reason button shows the text fetchData stored for its section. These buttons
            // are only made visible in the rejected states that fetchData applies.
            requireView().findViewById<ImageView>(R.id.btnPanReason).setOnClickListener {
                onSnack(requireView().findViewById(R.id.frameView),panRejectReason)
            }
            requireView().findViewById<ImageView>(R.id.btnBankReason).setOnClickListener {
                if(reject==1){
                    onSnack(requireView().findViewById(R.id.frameView),salaryRejectReason)
                }else{
                    onSnack(requireView().findViewById(R.id.frameView),bankRejectReason)
                }
            }
            requireView().findViewById<ImageView>(R.id.btnDocReason).setOnClickListener {
                onSnack(requireView().findViewById(R.id.frameView),docRejectReason)
            }

            // The network is checked here and again inside UploadDocument. checkValidation returns
            // 1 only when every visible field and picture slot passes.
            requireView().findViewById<Button>(R.id.btnDocUpload).setOnClickListener {
                if (validate!!.isNetworkConnected(requireActivity())) {
                    if(checkValidation()==1) {
                        UploadDocument()
                    }
                }
            }
            // A picked PDF takes priority. With imagePdfName set, the salary-slip checks are
            // skipped and the statement is uploaded. Otherwise all three salary slips must be
            // present before UploadSalarySlip runs.
            requireView().findViewById<Button>(R.id.btnBankUpload).setOnClickListener {
                if (validate!!.isNetworkConnected(requireActivity())) {
                    if (imagePdfName == "") {
                        if(checkBankValidation()==1) {
                            UploadSalarySlip()
                        }
                    } else {
                        UploadBankStatement()
                    }
                }
            }
            // checkPanno returns 0 for a PAN number it rejects. In that case the field is cleared
            // and focused. Only after that check passes is the PAN picture required.
            requireView().findViewById<Button>(R.id.btnUpload).setOnClickListener {
                if (validate!!.isNetworkConnected(requireActivity())) {
                    if (validate!!.checkPanno(requireView().findViewById<AppCompatEditText>(R.id.etPan).text.toString()) == 0) {
                        requireView().findViewById<AppCompatEditText>(R.id.etPan).requestFocus()
                        requireView().findViewById<AppCompatEditText>(R.id.etPan).setText("")
                        Toast.makeText(requireContext(), "Please enter valid pan number", Toast.LENGTH_SHORT).show()
                    } else if(imagepanName.isEmpty()){
                        Toast.makeText(requireContext(), "Please capture pan card image", Toast.LENGTH_SHORT).show()
                    }else{
                        UploadPanCard()
                    }
                }
            }
            // Every picture slot follows the same pattern. If any of the three permissions is
            // missing, the tap only requests them, using the slot number as the request code, and
            // the user has to tap again once they are granted. Otherwise chooser opens with the
            // slot's camera code and its gallery code (camera code times eleven).
            requireView().findViewById<ImageView>(R.id.ivPancard).setOnClickListener {
                if (!checkPermission()) {
                    requestPermission(1)
                } else {
                    chooser(1, 11)
                }
            }

            // First document picture: camera 2, gallery 22.
            requireView().findViewById<ImageView>(R.id.docpic1).setOnClickListener {
                if (!checkPermission()) {
                    requestPermission(2)
                } else {
                    chooser(2, 22)
                }
            }

        // Second document picture, shown only for Aadhaar: camera 3, gallery 33.
        requireView().findViewById<ImageView>(R.id.docpic2).setOnClickListener {
            if (!checkPermission()) {
                requestPermission(3)
            } else {
                chooser(3, 33)
            }
        }

        // The three salary-slip slots use the code pairs 4/44, 5/55 and 6/66 in month order.
        requireView().findViewById<ImageView>(R.id.ivSalary1).setOnClickListener {
            if (!checkPermission()) {
                requestPermission(4)
            } else {
                chooser(4, 44)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivSalary2).setOnClickListener {
            if (!checkPermission()) {
                requestPermission(5)
            } else {
                chooser(5, 55)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivSalary3).setOnClickListener {
            if (!checkPermission()) {
                requestPermission(6)
            } else {
                chooser(6, 66)
            }
        }
        // Runs last so that the listeners exist and the spinner is filled before fetchData applies
        // the server state with setSelection and isEnabled.
        fetchData()
    }

    /**
     * Retrofit reports a cancelled call through onFailure, which only dismisses the dialog, so no
     * response handler touches a destroyed view. AndroidNetworking uploads are not stored here;
     * their callbacks check view == null instead. Dismissing the dialog keeps its window from
     * outliving the view.
     */
    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }



    /**
     * Checks the slots in month order and stops at the first gap. For example, with slots 1 and 3
     * named and slot 2 empty, the user is told about the second month's slip and 0 is returned. It
     * returns 1 only when all three names are set.
     */
    private fun checkBankValidation(): Int {
        var flag = 0
        if (imageSalary1name.isEmpty()) {
            flag = 0
            Toast.makeText(requireContext(), "Please upload first month salary slip", Toast.LENGTH_SHORT).show()
        } else if (imageSalary2name.isEmpty()) {
            flag = 0
            Toast.makeText(requireContext(), "Please upload second month salary slip", Toast.LENGTH_SHORT).show()
        } else if (imageSalary3name.isEmpty()) {
            flag = 0
            Toast.makeText(requireContext(), "Please upload third month salary slip", Toast.LENGTH_SHORT).show()
        } else {
            flag = 1
        }
        return flag
    }

    /**
     * Sends the picked PDF as a one-element list under the field "file", together with user_key.
     * mediaPdfFile is set together with imagePdfName in pickGalleryMediaDir(77), and the button
     * calls this method only when that name is non-empty.
     */
    private fun UploadBankStatement() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            validate!!.returnDocumentID(requireView().findViewById<Spinner>(R.id.spin_docType), getList())
            val  imageFileList = ArrayList<File>()
            imageFileList.add(mediaPdfFile!!)
            AndroidNetworking.upload(Config().BANK_STATEMENT__IMAGE_URL)
                    .addMultipartFileList("file", imageFileList)
                    .addMultipartParameter("user_key",userKey)
                    .setPriority(Priority.HIGH)
                    .build()
                    .setUploadProgressListener { bytesUploaded, totalBytes -> }
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        // An upload can finish after the view is gone. The guard returns before
                        // any widget or requireContext call, and the dialog has already been
                        // dismissed in onDestroyView.
                        override fun onResponse(response: JSONObject) {
                            if (view == null) return
                            try {
                                // The dialog is dismissed before the success flag is read, so it
                                // closes even when the response has no success key.
                                progressDialog!!.dismiss()
                                // getBoolean throws JSONException when "success" is missing or is
                                // not a boolean. The catch below shows the exception's message.
                                if (response.getBoolean("success")) {
                                    Toast.makeText(requireContext(), "Document upload success", Toast.LENGTH_SHORT).show()
                                    // On success the upload row is hidden, the status shows
                                    // PENDING in gray, and the spinner and PDF browse button are
                                    // locked, the same state fetchData shows for a pending bank
                                    // statement.
                                    requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.GONE
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).text="PENDING"
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.black))
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                    requireView().findViewById<Button>(R.id.button_browse).isEnabled=false
                                } else {
                                    Toast.makeText(requireContext(), "Document upload failed", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                Toast.makeText(requireContext(), ""+e.localizedMessage, Toast.LENGTH_SHORT).show()
                            }
                        }

                        // Network or HTTP failures from AndroidNetworking land here. The error's
                        // message is appended to the toast.
                        override fun onError(anError: ANError) {
                            if (view == null) return
                            progressDialog!!.dismiss()
                            Toast.makeText(activity, "Something went wrong! Please try again."+anError.localizedMessage,
                                    Toast.LENGTH_LONG
                            ).show()
                        }
                    })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the PDF type is requested. The result is handled under code 77 in onActivityResult.
     */
    private fun selectPdf(){
        val intent = Intent()
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.type = "application/pdf"
            startActivityForResult(intent, 77)
    }


    /**
     * Builds a three-item dialog with a custom colored title. The chosen item is matched by its
     * text, so renaming an item without changing its comparison would make that choice do nothing.
     */
    private fun chooser(cameraCode: Int, galleryCode: Int) {
        val items =
            arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val title = TextView(context)
        title.text = "Add Photo!"
        title.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        title.setPadding(10, 15, 15, 10)
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.WHITE)
        title.textSize = 22f
        val builder = AlertDialog.Builder(activity)
        builder.setCustomTitle(title)
        builder.setItems(items) { dialog: DialogInterface, item: Int ->
            if (items[item] == "Take Photo") {
                captureimage(cameraCode)
            } else if (items[item] == "Choose from Gallery") {
                pickGallery(galleryCode)
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }


    /**
     * Both branches allow multiple selection. onActivityResult takes the single result URI and
     * falls back to the first clip item when it is absent. Below KitKat GET_CONTENT is wrapped in
     * a chooser; from KitKat on, OPEN_DOCUMENT is restricted to openable items.
     */
    private fun pickGallery(code: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), code)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(intent, code)
        }
    }

    /**
     * The request is built before the dialog is shown. The file part is named "file" and carries
     * imagepanName as its file name, while its bytes come from mediaPanCardFile, which for a
     * gallery pick is the picked file itself. The PAN number is sent trimmed, as plain text.
     */
    private fun UploadPanCard() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            val fileBody: RequestBody = mediaPanCardFile!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val imageFile: MultipartBody.Part = MultipartBody.Part.createFormData("file", imagepanName, fileBody)
            val userKeyInfo : RequestBody = userKey.toRequestBody("text/plain".toMediaTypeOrNull())
            val pannumber : RequestBody = requireView().findViewById<AppCompatEditText>(R.id.etPan).text.toString().trim().toRequestBody("text/plain".toMediaTypeOrNull())
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // Stored so that onDestroyView can cancel it.
            val call =apiInterface?.postPancardImage(imageFile,pannumber,userKeyInfo)
            pendingCall = call
            call?.enqueue(object : Callback<KycResponse> {
                override fun onResponse(call: Call<KycResponse>, response: Response<KycResponse>) {
                    // The HTTP code picks the branch. A 200 with success true shows the PENDING
                    // state. A 200 with success false, a 404, a 500 or any other code closes the
                    // dialog and shows a toast. The dialog is dismissed in every branch.
                    when (response.code()) {
                        200 -> {
                            progressDialog!!.dismiss()
                            if (response.body()?.success==true) {
                                Toast.makeText(requireContext(), "Image upload success", Toast.LENGTH_SHORT).show()
                                // These widget changes match the pending PAN state that fetchData
                                // shows, so the screen looks the same after a refresh.
                                requireView().findViewById<TableRow>(R.id.tblPanUpload).visibility= View.GONE
                                requireView().findViewById<ImageView>(R.id.btnPanReason).visibility= View.GONE
                                requireView().findViewById<AppCompatEditText>(R.id.etPan).isEnabled= false
                                requireView().findViewById<TableRow>(R.id.tblPanStatus).visibility= View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvPanStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                requireView().findViewById<TextView>(R.id.tvPanStatus).text="PENDING"
                                requireView().findViewById<TextView>(R.id.tvPanStatus).setTextColor(resources.getColor(R.color.black))
                            } else {
                                Toast.makeText(requireContext(), "Image upload failed", Toast.LENGTH_SHORT).show()
                            }
                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                        }
                    }
                }

                // Reached on network errors, on conversion errors and when onDestroyView cancels
                // the call. It only logs and closes the dialog, with no message to the user.
                override fun onFailure(call: Call<KycResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }
            })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The files sent depend on the selected type. Aadhaar sends the two picture slots, and the
     * other three types send only the first. If the type matches none of the four names, the list
     * stays empty and the number stays blank, and the request is still sent.
     */
    private fun UploadDocument() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            var documentNumber = ""
            // This value is sent as document_type and is the same one the spinner listener
            // compares against.
            var documentType = validate!!.returnDocumentID(requireView().findViewById<Spinner>(R.id.spin_docType), getList())
            val  imageFileList = ArrayList<File>()
            if (documentType.equals("Aadhaar Card")) {
                documentNumber = requireView().findViewById<EditText>(R.id.etAAdhar).text.toString()
                imageFileList.add(mediaDoc1File!!)
                imageFileList.add(mediaDoc2File!!)
            } else if (documentType.equals("Driving Licence")) {
                documentNumber = requireView().findViewById<EditText>(R.id.etDl).text.toString()
                imageFileList.add(mediaDoc1File!!)
            } else if (documentType.equals("Voter Id")) {
                documentNumber = requireView().findViewById<EditText>(R.id.etvoterid).text.toString()
                imageFileList.add(mediaDoc1File!!)
            }else if (documentType.equals("Passport")) {
                documentNumber = requireView().findViewById<EditText>(R.id.etPassport).text.toString()
                imageFileList.add(mediaDoc1File!!)
            }
            // Files go under the array-style field name "file[]", alongside the type, the number
            // and the user key.
            AndroidNetworking.upload(Config().KYCDOC_IMAGE_URL)
                    .addMultipartFileList("file[]", imageFileList)
                    .addMultipartParameter("document_type",documentType)
                    .addMultipartParameter("document_number", documentNumber)
                    .addMultipartParameter("user_key",userKey)
                    .setPriority(Priority.HIGH)
                    .build()
                    .setUploadProgressListener { bytesUploaded, totalBytes -> }
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        // Same guard as the other AndroidNetworking uploads: nothing runs once the
                        // view is destroyed.
                        override fun onResponse(response: JSONObject) {
                            if (view == null) return
                            try {
                                progressDialog!!.dismiss()
                                if (response.getBoolean("success")) {
                                    Toast.makeText(requireContext(), "Document upload success", Toast.LENGTH_SHORT).show()
                                    // On success the document section switches to PENDING and the
                                    // spinner and both picture slots are disabled, matching
                                    // fetchData's pending state.
                                    requireView().findViewById<TableRow>(R.id.tblDocUpload).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnDocReason).visibility= View.GONE
                                    requireView().findViewById<TableRow>(R.id.tblDocStatus).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).text="PENDING"
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setTextColor(resources.getColor(R.color.black))
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic2).isEnabled=false
                                } else {
                                    Toast.makeText(requireContext(), "Document upload failed", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(anError: ANError) {
                            if (view == null) return
                            progressDialog!!.dismiss()
                            Toast.makeText(activity, "Something went wrong! Please try again.", Toast.LENGTH_LONG
                            ).show()
                        }
                    })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uploads the three salary slips in month order under "file[]". The !! dereferences rely on
     * the three slot files having been set, and checkBankValidation checks only the three names
     * before this is called.
     */
    private fun UploadSalarySlip() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            // Sent as document_type with the slips. It is read from the identity-document spinner.
            var documentType = validate!!.returnDocumentID(requireView().findViewById<Spinner>(R.id.spin_docType), getList())


            val  imageFileList = ArrayList<File>()
            imageFileList.add(mediaSalary1File!!)
            imageFileList.add(mediaSalary2File!!)
            imageFileList.add(mediaSalary3File!!)
            AndroidNetworking.upload(Config().KYCDOC_SALARY_SLIP_URL)
                    .addMultipartFileList("file[]", imageFileList)
                    .addMultipartParameter("document_type",documentType)
                    .addMultipartParameter("user_key",userKey)
                    .setPriority(Priority.HIGH)
                    .build()
                    .setUploadProgressListener { bytesUploaded, totalBytes -> }
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            if (view == null) return
                            try {
                                progressDialog!!.dismiss()
                                // On success the bank row becomes PENDING, and the spinner, all
                                // three slip slots and the PDF browse button are disabled.
                                if (response.getBoolean("success")) {
                                    Toast.makeText(requireContext(), "Document upload success", Toast.LENGTH_SHORT).show()
                                    requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).text="PENDING"
                                    requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.black))
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.ivSalary1).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.ivSalary2).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=false
                                    requireView().findViewById<Button>(R.id.button_browse).isEnabled=false
                                } else {
                                    Toast.makeText(requireContext(), "Document upload failed", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                Toast.makeText(requireContext(), ""+e.localizedMessage, Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onError(anError: ANError) {
                            if (view == null) return
                            progressDialog!!.dismiss()
                            Toast.makeText(activity, "Something went wrong! Please try again."+anError.localizedMessage,
                                    Toast.LENGTH_LONG
                            ).show()
                        }
                    })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each check applies only while its field or picture slot is visible, so only the selected
     * document type is validated. For example, with Aadhaar visible and "1234" entered, the length
     * 4 is below 12, so the field is cleared and focused and 0 is returned. Hidden fields are
     * skipped whatever they contain.
     */
    private fun checkValidation(): Int {
        var flag = 0
        if (requireView().findViewById<EditText>(R.id.etAAdhar).text.toString().length < 12) {
            if(requireView().findViewById<TextInputLayout>(R.id.layAadhar).visibility== View.VISIBLE) {
                flag = 0
                Toast.makeText(requireContext(), "Please enter valid aadhar number", Toast.LENGTH_SHORT).show()
                requireView().findViewById<EditText>(R.id.etAAdhar).requestFocus()
                requireView().findViewById<EditText>(R.id.etAAdhar).setText("")
                return flag
            }
        }
        // A driving licence number needs only to be non-empty.
        if (requireView().findViewById<EditText>(R.id.etDl).text.toString().length == 0) {
            if(requireView().findViewById<TextInputLayout>(R.id.layDl).visibility== View.VISIBLE) {
                flag = 0
                Toast.makeText(requireContext(), "Please enter valid DL number", Toast.LENGTH_SHORT).show()
                requireView().findViewById<EditText>(R.id.etDl).requestFocus()
                requireView().findViewById<EditText>(R.id.etDl).setText("")
                return flag
            }
        }
        // The voter ID and passport numbers are judged by Validate, which returns 0 for a rejected
        // number.
        if (validate!!.checkVoterno(requireView().findViewById<EditText>(R.id.etvoterid).text.toString()) == 0) {
            if(requireView().findViewById<TextInputLayout>(R.id.layVoterID).visibility==View.VISIBLE) {
                flag = 0
                Toast.makeText(requireContext(), "Please enter valid voter id number", Toast.LENGTH_SHORT).show()
                requireView().findViewById<EditText>(R.id.etvoterid).requestFocus()
                requireView().findViewById<EditText>(R.id.etvoterid).setText("")
                return flag
            }
        }
        if (validate!!.checkPassportno(requireView().findViewById<EditText>(R.id.etPassport).text.toString()) == 0) {
            if(requireView().findViewById<TextInputLayout>(R.id.layPassport).visibility==View.VISIBLE) {
                flag = 0
                Toast.makeText(requireContext(), "Please enter valid Passport number", Toast.LENGTH_SHORT).show()
                requireView().findViewById<EditText>(R.id.etPassport).requestFocus()
                requireView().findViewById<EditText>(R.id.etPassport).setText("")
                return flag
            }
        }
        // The first picture is required whenever docpic1 is visible, which is the case for every
        // selected type.
        if (imagedoc1name.isEmpty()) {
            if(requireView().findViewById<ImageView>(R.id.docpic1).visibility==View.VISIBLE) {
                flag = 0
                Toast.makeText(requireContext(), "Please capture document image", Toast.LENGTH_SHORT).show()
                return flag
            }
        }
        // The second picture passes when it is named or when docpic2 is hidden. For Driving
        // Licence, docpic2 is GONE, so an empty imagedoc2name still reaches the final branch and
        // returns 1.
        if (imagedoc2name.isNotEmpty()) {
            flag = 1
        }else if (requireView().findViewById<ImageView>(R.id.docpic2).visibility==View.VISIBLE){
            flag = 0
            Toast.makeText(requireContext(), "Please capture document image", Toast.LENGTH_SHORT).show()
        } else {
            flag = 1
        }
        return flag
    }


    /**
     * Loads the saved KYC state and applies it to three sections. Each section carries upload,
     * approve and reject flags: 0/0/0 means not uploaded and shows the upload row, 1/0/0 is
     * pending, 1/1/0 is approved, and 1/0/1 is rejected, which shows both the upload row and the
     * status plus a reason button. Any other combination leaves that section as it was.
     */
    private fun fetchData() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // The key is read again from preferences rather than from userKey. Both come from the
            // same AppSP.key entry.
            val call: Call<KycResponse>? = apiInterface?.getFileuplodedData(validate!!.RetriveSharepreferenceString(AppSP.key)!!)
            pendingCall = call
            call?.enqueue(object : Callback<KycResponse> {
                override fun onResponse(call: Call<KycResponse>, response: Response<KycResponse>) {
                    when (response.code()) {
                        200 -> {
                            if (response.body()?.success==true) {
                                var panapprove =response.body()?.pan?.approve
                                var panupload =response.body()?.pan?.upload
                                var panreject =response.body()?.pan?.reject
                                var panfile =response.body()?.pan?.file
                                var type =response.body()?.type
                                // Each of pan, bank, salary and document must carry a reason in a
                                // successful response, because these !! dereferences throw if any
                                // is null.
                                panRejectReason= response.body()?.pan?.reason!!
                                bankRejectReason= response.body()?.bank?.reason!!
                                salaryRejectReason= response.body()?.salary?.reason!!
                                docRejectReason= response.body()?.document?.reason!!
                                // bank_status and loan_request fall back to 0 when they are absent
                                // and are saved to shared preferences.
                                validate!!.SaveSharepreferenceInt(AppSP.bankStatus, response.body()?.bank_status ?: 0)
                                validate!!.SaveSharepreferenceInt(AppSP.loanRequest, response.body()?.loan_request ?: 0)

                                // The stored PAN number is filled in whatever state the section is
                                // in.
                                requireView().findViewById<AppCompatEditText>(R.id.etPan).setText(response.body()?.pan?.document_number)
                                if(panupload==0&&panapprove==0&&panreject==0){
                                    requireView().findViewById<TableRow>(R.id.tblPanUpload).visibility= View.VISIBLE
                                    requireView().findViewById<TableRow>(R.id.tblPanStatus).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnPanReason).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.ivPancard).isEnabled=true
                                    requireView().findViewById<AppCompatEditText>(R.id.etPan).isEnabled=true
                                }else if(panupload==1&&panapprove==0&&panreject==0) {
                                    requireView().findViewById<TableRow>(R.id.tblPanUpload).visibility= View.GONE
                                    requireView().findViewById<TableRow>(R.id.tblPanStatus).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.btnPanReason).visibility= View.GONE
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).text="PENDING"
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).setTextColor(resources.getColor(R.color.black))
                                    requireView().findViewById<ImageView>(R.id.ivPancard).isEnabled=false
                                    requireView().findViewById<AppCompatEditText>(R.id.etPan).isEnabled=false
                                    if (!panfile.isNullOrEmpty()){
                                        Glide.with(requireActivity()).load(panfile)
                                            .into(requireView().findViewById<ImageView>(R.id.ivPancard))
                                    }
                                }else if(panupload==1&&panapprove==1&&panreject==0){
                                    requireView().findViewById<TableRow>(R.id.tblPanUpload).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnPanReason).visibility= View.GONE
                                    requireView().findViewById<TableRow>(R.id.tblPanStatus).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).setBackgroundColor(resources.getColor(R.color.green))
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).text="APPROVED"
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).setTextColor(resources.getColor(R.color.white))
                                    requireView().findViewById<ImageView>(R.id.ivPancard).isEnabled=false
                                    requireView().findViewById<AppCompatEditText>(R.id.etPan).isEnabled=false
                                    if (!panfile.isNullOrEmpty()){
                                        Glide.with(requireActivity()).load(panfile)
                                            .into(requireView().findViewById<ImageView>(R.id.ivPancard))
                                    }
                                }else if(panupload==1&&panapprove==0&&panreject==1){
                                    requireView().findViewById<TableRow>(R.id.tblPanUpload).visibility= View.VISIBLE
                                    requireView().findViewById<TableRow>(R.id.tblPanStatus).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.btnPanReason).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).setBackgroundColor(resources.getColor(R.color.red))
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).text="REJECTED"
                                    requireView().findViewById<TextView>(R.id.tvPanStatus).setTextColor(resources.getColor(R.color.white))
                                    requireView().findViewById<ImageView>(R.id.ivPancard).isEnabled=true
                                    requireView().findViewById<AppCompatEditText>(R.id.etPan).isEnabled=true
                                }
                                var docapprove =response.body()?.document?.approve
                                var docupload =response.body()?.document?.upload
                                var docreject =response.body()?.document?.reject
                                var documentnumber =response.body()?.document?.document_number
                                var documenttype =response.body()?.document?.document_type
                                var docfile =response.body()?.document?.file

                                // The document type is matched ignoring case. Spinner positions 1
                                // to 4 are used for the four names in getList order, and setting
                                // the position also lets the spinner listener update the field
                                // visibilities.
                                if(documenttype.equals("Aadhaar Card",true)){
                                    requireView().findViewById<Spinner>(R.id.spin_docType).setSelection(1)
                                    requireView().findViewById<EditText>(R.id.etAAdhar).setText(documentnumber)
                                    // The number field is locked here. The not-uploaded and
                                    // rejected branches below re-enable every number field.
                                    requireView().findViewById<EditText>(R.id.etAAdhar).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.docpic2).visibility= View.VISIBLE
                                }else if(documenttype.equals("Driving Licence",true)){
                                    requireView().findViewById<Spinner>(R.id.spin_docType).setSelection(2)
                                    requireView().findViewById<EditText>(R.id.etDl).setText(documentnumber)
                                    requireView().findViewById<EditText>(R.id.etDl).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.docpic2).visibility= View.GONE
                                }else if(documenttype.equals("Voter Id",true)){
                                    requireView().findViewById<Spinner>(R.id.spin_docType).setSelection(3)
                                    requireView().findViewById<EditText>(R.id.etvoterid).setText(documentnumber)
                                    requireView().findViewById<EditText>(R.id.etvoterid).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.docpic2).visibility= View.GONE
                                }else if(documenttype.equals("Passport",true)){
                                    requireView().findViewById<Spinner>(R.id.spin_docType).setSelection(4)
                                    requireView().findViewById<EditText>(R.id.etPassport).setText(documentnumber)
                                    requireView().findViewById<EditText>(R.id.etPassport).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.docpic2).visibility= View.GONE
                                }
                                // In the not-uploaded state the spinner, both picture slots and
                                // all four number fields are enabled.
                                if(docupload==0&&docapprove==0&&docreject==0){
                                    requireView().findViewById<TableRow>(R.id.tblDocUpload).visibility= View.VISIBLE
                                    requireView().findViewById<TableRow>(R.id.tblDocStatus).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnDocReason).visibility= View.GONE
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=true
                                    requireView().findViewById<ImageView>(R.id.docpic1).isEnabled=true
                                    requireView().findViewById<ImageView>(R.id.docpic2).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etAAdhar).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etDl).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etvoterid).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etPassport).isEnabled=true
                                }else if(docupload==1&&docapprove==0&&docreject==0) {
                                    requireView().findViewById<TableRow>(R.id.tblDocUpload).visibility=  View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnDocReason).visibility=  View.GONE
                                    requireView().findViewById<TableRow>(R.id.tblDocStatus).visibility=  View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).text="PENDING"
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setTextColor(resources.getColor(R.color.black))
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic2).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etAAdhar).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etDl).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etvoterid).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etPassport).isEnabled=false
                                    // With one file URL only docpic1 is loaded. With two or more,
                                    // the first two go to docpic1 and docpic2.
                                    if (!docfile.isNullOrEmpty()){
                                        if(docfile.size<2){
                                            Glide.with(requireActivity()).load(docfile[0])
                                                .into(requireView().findViewById<ImageView>(R.id.docpic1))
                                        }else {
                                            Glide.with(requireActivity()).load(docfile[0])
                                                .into(requireView().findViewById<ImageView>(R.id.docpic1))
                                            Glide.with(requireActivity()).load(docfile[1])
                                                .into(requireView().findViewById<ImageView>(R.id.docpic2))
                                        }
                                    }
                                }else if(docupload==1&&docapprove==1&&docreject==0){
                                    requireView().findViewById<TableRow>(R.id.tblDocUpload).visibility= View.GONE
                                    requireView().findViewById<ImageView>(R.id.btnDocReason).visibility= View.GONE
                                    requireView().findViewById<TableRow>(R.id.tblDocStatus).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setBackgroundColor(resources.getColor(R.color.green))
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).text="APPROVED"
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setTextColor(resources.getColor(R.color.white))
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic1).isEnabled=false
                                    requireView().findViewById<ImageView>(R.id.docpic2).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etAAdhar).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etDl).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etvoterid).isEnabled=false
                                    requireView().findViewById<EditText>(R.id.etPassport).isEnabled=false
                                    if (!docfile.isNullOrEmpty()){
                                        if(docfile.size<2){
                                            Glide.with(requireActivity()).load(docfile[0])
                                                .into(requireView().findViewById<ImageView>(R.id.docpic1))
                                        }else {
                                            Glide.with(requireActivity()).load(docfile[0])
                                                .into(requireView().findViewById<ImageView>(R.id.docpic1))
                                            Glide.with(requireActivity()).load(docfile[1])
                                                .into(requireView().findViewById<ImageView>(R.id.docpic2))
                                        }
                                    }
                                }else if(docupload==1&&docapprove==0&&docreject==1){
                                    // A rejected document unlocks the inputs again and shows the
                                    // reason button, so the user can pick a different type and
                                    // upload new pictures.
                                    requireView().findViewById<TableRow>(R.id.tblDocUpload).visibility= View.VISIBLE
                                    requireView().findViewById<TableRow>(R.id.tblDocStatus).visibility= View.VISIBLE
                                    requireView().findViewById<ImageView>(R.id.btnDocReason).visibility= View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setBackgroundColor(resources.getColor(R.color.red))
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).text="REJECTED"
                                    requireView().findViewById<TextView>(R.id.tvDocStatus).setTextColor(resources.getColor(R.color.white))
                                    requireView().findViewById<Spinner>(R.id.spin_docType).isEnabled=true
                                    requireView().findViewById<ImageView>(R.id.docpic1).isEnabled=true
                                    requireView().findViewById<ImageView>(R.id.docpic2).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etAAdhar).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etDl).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etvoterid).isEnabled=true
                                    requireView().findViewById<EditText>(R.id.etPassport).isEnabled=true
                                }
                                // type chooses what feeds the shared bank row: 1 reads the salary
                                // section, 2 reads the bank section. With any other value the row
                                // keeps its inflated layout.
                                if(type==1){
                                    val sapprove =response.body()?.salary?.approve
                                    val supload =response.body()?.salary?.upload
                                    val sreject =response.body()?.salary?.reject
                                    val sfile =response.body()?.salary?.file
                                    // In the not-uploaded state the upload row is shown and the
                                    // three slip slots are enabled.
                                    if(supload==0&&sapprove==0&&sreject==0){
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.GONE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                        requireView().findViewById<ImageView>(R.id.ivSalary1).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary2).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=true
                                    }else if(supload==1&&sapprove==0&&sreject==0){
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.layoutStatement).visibility= View.GONE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).text="PENDING"
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.black))
                                        requireView().findViewById<ImageView>(R.id.ivSalary1).isEnabled=false
                                        requireView().findViewById<ImageView>(R.id.ivSalary2).isEnabled=false
                                        requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=false
                                        // A non-empty file list is read at indexes 0 to 2, so it
                                        // has to hold three URLs, one per slip slot in month
                                        // order.
                                        if (!sfile.isNullOrEmpty()){
                                                Glide.with(requireActivity()).load(sfile[0])
                                                    .into(requireView().findViewById<ImageView>(R.id.ivSalary1))
                                                Glide.with(requireActivity()).load(sfile[1])
                                                    .into(requireView().findViewById<ImageView>(R.id.ivSalary2))
                                                Glide.with(requireActivity()).load(sfile[2])
                                                    .into(requireView().findViewById<ImageView>(R.id.ivSalary3))

                                        }
                                    }else if(supload==1&&sapprove==1&&sreject==0){
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.layoutStatement).visibility= View.GONE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.green))
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).text="APPROVED"
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.white))
                                        requireView().findViewById<ImageView>(R.id.ivSalary1).isEnabled=false
                                        requireView().findViewById<ImageView>(R.id.ivSalary2).isEnabled=false
                                        requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=false
                                        if (!sfile.isNullOrEmpty()){
                                            Glide.with(requireActivity()).load(sfile[0])
                                                .into(requireView().findViewById<ImageView>(R.id.ivSalary1))
                                            Glide.with(requireActivity()).load(sfile[1])
                                                .into(requireView().findViewById<ImageView>(R.id.ivSalary2))
                                            Glide.with(requireActivity()).load(sfile[2])
                                                .into(requireView().findViewById<ImageView>(R.id.ivSalary3))

                                        }
                                    }else if(supload==1&&sapprove==0&&sreject==1){
                                        // A rejected salary section shows both options again
                                        // (slips and statement) and the reason button. reject = 1
                                        // makes that button show salaryRejectReason.
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.layoutStatement).visibility= View.VISIBLE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.red))
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).text="REJECTED"
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.white))
                                        requireView().findViewById<ImageView>(R.id.ivSalary1).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary2).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=true
                                        reject=1
                                    }
                                }else if(type==2){
                                    val sapprove =response.body()?.bank?.approve
                                    val supload =response.body()?.bank?.upload
                                    val sreject =response.body()?.bank?.reject
                                    val sfile =response.body()?.bank?.file
                                    // With no statement uploaded, the salary-slip option and the
                                    // "or" label stay visible as the other way to fill the bank
                                    // row.
                                    if(supload==0&&sapprove==0&&sreject==0){
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.GONE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvSalarySlip).visibility= View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.layoutSalary).visibility= View.VISIBLE

                                    }else if(supload==1&&sapprove==0&&sreject==0){
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvSalarySlip).visibility= View.INVISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.layoutSalary).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.gray))
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).text="PENDING"
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.black))
                                        requireView().findViewById<Button>(R.id.button_browse).isEnabled=false
                                        requireView().findViewById<TextView>(R.id.tvFileName).setText(sfile)
                                    }else if(supload==1&&sapprove==1&&sreject==0){

                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvSalarySlip).visibility= View.INVISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.layoutSalary).visibility= View.GONE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.green))
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).text="APPROVED"
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.white))
                                        requireView().findViewById<Button>(R.id.button_browse).isEnabled=false
                                        requireView().findViewById<TextView>(R.id.tvFileName).setText(sfile)
                                    }else if(supload==1&&sapprove==0&&sreject==1){
                                        // A rejected statement re-enables both the PDF browse
                                        // button and the slip slots. Setting reject = 2 makes the
                                        // reason button show bankRejectReason.
                                        requireView().findViewById<TableRow>(R.id.tblbankUpload).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).visibility= View.VISIBLE
                                        requireView().findViewById<ImageView>(R.id.btnBankReason).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvOr).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvSalarySlip).visibility= View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.layoutSalary).visibility= View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setBackgroundColor(resources.getColor(R.color.red))
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).text="REJECTED"
                                        requireView().findViewById<TextView>(R.id.tvBankStatus).setTextColor(resources.getColor(R.color.white))
                                        requireView().findViewById<Button>(R.id.button_browse).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary1).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary2).isEnabled=true
                                        requireView().findViewById<ImageView>(R.id.ivSalary3).isEnabled=true
                                        reject=2
                                    }
                                }
                                // Dismissed only after all three sections are applied, so the user
                                // cannot act on a half-updated screen.
                                progressDialog!!.dismiss()
                            } else {
                                // A 200 whose success flag is not true is reported as an
                                // authorization failure.
                                progressDialog!!.dismiss()
                                Toast.makeText(requireActivity(), "Authorization failed", Toast.LENGTH_LONG).show()
                            }
                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                            Log.d("Error code", "404")
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // Also reached when onDestroyView cancels the call. Nothing here touches the view.
                override fun onFailure(call: Call<KycResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }
            })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Builds a fresh list on each call, for the spinner fill and for the two places that read the
     * selection. The code elsewhere compares names, not ids.
     */
    fun getList(): List<CustomeListItem> {
        var customeListItemList = ArrayList<CustomeListItem>()
        customeListItemList.add(CustomeListItem("1", "Aadhaar Card"))
        customeListItemList.add(CustomeListItem("2", "Driving Licence"))
        customeListItemList.add(CustomeListItem("3", "Voter Id"))
        customeListItemList.add(CustomeListItem("2",  "Passport"))
        return customeListItemList
    }

    /**
     * All three permissions must be granted. If any one is missing the result is false.
     */
    private fun checkPermission(): Boolean {
        val camera = ContextCompat.checkSelfPermission(requireContext(),  Manifest.permission.CAMERA)
        val write = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val read = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        return camera == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests the three permissions together, with the slot number as the request code.
     */
    private fun requestPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
    }

    /**
     * Passes the new file's content URI as EXTRA_OUTPUT so the camera writes the photo there.
     * The camera writes to mediaFile, the file behind that URI, which onActivityResult and
     * compreesedimage read back.
     */
    fun captureimage(code: Int) {
        // From API 24 a hidden StrictMode method is called by reflection. If it fails, the
        // exception is only printed and the capture continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // getOutputMediaFile is called with type 1 and the slot code, which sets that slot's name
        // and mediaFile before the camera opens. getUriForFile needs a FileProvider declared under
        // this authority that covers the Pictures directory. If the directory cannot be created,
        // the !! throws.
        fileUri = FileProvider.getUriForFile(
                requireContext(), "com.evvabex.cashcounter.provider",
                getOutputMediaFile(1, code)!!
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        // The slot code (1 to 6) comes back to onActivityResult with the camera's result.
        startActivityForResult(intent, code)
    }

    fun getOutputMediaFileUri(type: Int,flag:Int): Uri {
        return Uri.fromFile(getOutputMediaFile(type,flag))
    }

    /**
     * For type 1 this creates a File object (not the file on disk) in the app's external Pictures
     * directory, named IMG_ plus a timestamp plus .jpg, and records it in mediaFile. It also gives
     * that name to the slot chosen by flag 1 to 6. Two captures in the same second produce the
     * same name, so the later photo overwrites the earlier file.
     */
    private fun getOutputMediaFile(type: Int,flag:Int): File? {
        // getExternalFilesDir returns null when external storage is unavailable, and
        // requireNonNull then throws. The same happens when the fragment has no context.
        val mediaStorageDir = File(
                Objects.requireNonNull(
                        context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ).toString())

        // If the directory is missing and cannot be created, the result is null, and
        // captureimage's !! turns that into an exception.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }
        // Locale.ENGLISH keeps the stamp in ASCII digits whatever the device language.
        val timeStamp =SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        if (type == 1) {
            mediaFile = File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
            imgPathUpload = mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg"
            if(flag==1){
                imagepanName ="IMG_" + timeStamp + ".jpg"
            }else if(flag==2){
                imagedoc1name ="IMG_" + timeStamp + ".jpg"
            }else if(flag==3){
                imagedoc2name ="IMG_" + timeStamp + ".jpg"
            }
            else if(flag==4){
                imageSalary1name ="IMG_" + timeStamp + ".jpg"
            }
            else if(flag==5){
                imageSalary2name ="IMG_" + timeStamp + ".jpg"
            }
            else if(flag==6){
                imageSalary3name ="IMG_" + timeStamp + ".jpg"
            }

        } else return null
        return mediaFile
    }

    /**
     * Gives a gallery slot a fresh IMG_ timestamp name. The file itself is not renamed or copied.
     * The name only marks the slot as filled and, for the PAN card, becomes the multipart file
     * name. Codes 11 to 66 map to the same six slots as camera codes 1 to 6, and 77 with a type
     * other than 1 names a PDF.
     */
    private fun getOutputGalleryMediaFile(type: Int, flag: Int,file:String): Unit {
        val timeStamp =SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        if (type == 1) {
            if(flag==11){
                imagepanName ="IMG_" + timeStamp + ".jpg"
            }else if(flag==22){
                imagedoc1name ="IMG_" + timeStamp + ".jpg"
            }else if(flag==33){
                imagedoc2name ="IMG_" + timeStamp + ".jpg"
            }
            else if(flag==44){
                imageSalary1name ="IMG_" + timeStamp + ".jpg"
            }
            else if(flag==55){
                imageSalary2name ="IMG_" + timeStamp + ".jpg"
            }
            else if(flag==66){
                imageSalary3name ="IMG_" + timeStamp + ".jpg"
            }
        } else if (flag == 77) {
            imagePdfName ="Slip_" + timeStamp + ".pdf"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Request codes are split by source. 1 to 6 are camera captures, 11 to 66 are gallery
            // picks for the same six slots (camera code times eleven), and 77 is the PDF. These
            // codes must stay in step with the chooser calls in onViewCreated, getOutputMediaFile,
            // getOutputGalleryMediaFile and both pick...MediaDir methods.
            // A cancelled capture brings no photo: the slot's name, set when the camera opened,
            // is cleared unless the slot still holds an earlier picture.
            if (resultCode != Activity.RESULT_OK) when (requestCode) {
                1 -> if (mediaPanCardFile == null) imagepanName = ""
                2 -> if (mediaDoc1File == null) imagedoc1name = ""
                3 -> if (mediaDoc2File == null) imagedoc2name = ""
                4 -> if (mediaSalary1File == null) imageSalary1name = ""
                5 -> if (mediaSalary2File == null) imageSalary2name = ""
                6 -> if (mediaSalary3File == null) imageSalary3name = ""
            }
            // Capture success: pickCameraMediaDir rebuilds the slot file from the directory and
            // the name set at launch, which is the same path as mediaFile. compreesedimage then
            // rewrites that file in place, and the preview is decoded after it, so it shows the
            // rotated, recompressed image that will be uploaded.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                pickCameraMediaDir(1)
                compreesedimage()
                bitmap = BitmapFactory.decodeFile(mediaFile!!.path)
                requireView().findViewById<ImageView>(R.id.ivPancard).setImageBitmap(bitmap)
            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                pickCameraMediaDir(2)
                compreesedimage()
                bitmap = BitmapFactory.decodeFile(mediaFile!!.path)
                requireView().findViewById<ImageView>(R.id.docpic1).setImageBitmap(bitmap)
            }
            else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                pickCameraMediaDir(3)
                compreesedimage()
                bitmap = BitmapFactory.decodeFile(mediaFile!!.path)
                requireView().findViewById<ImageView>(R.id.docpic2).setImageBitmap(bitmap)
            }
            else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                pickCameraMediaDir(4)
                compreesedimage()
                bitmap = BitmapFactory.decodeFile(mediaFile!!.path)
                requireView().findViewById<ImageView>(R.id.ivSalary1).setImageBitmap(bitmap)

            }
            else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
                pickCameraMediaDir(5)
                compreesedimage()
                bitmap = BitmapFactory.decodeFile(mediaFile!!.path)
                requireView().findViewById<ImageView>(R.id.ivSalary2).setImageBitmap(bitmap)

            }
            else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
                pickCameraMediaDir(6)
                compreesedimage()
                bitmap = BitmapFactory.decodeFile(mediaFile!!.path)
                requireView().findViewById<ImageView>(R.id.ivSalary3).setImageBitmap(bitmap)

            }
//gallery
            else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                // Gallery picks use the resolved path in place; no copy is made. With several
                // images picked, the first is taken.
                val filePath: String = Utils.getPath(data!!.data ?: data.clipData!!.getItemAt(0).uri, this.requireContext())
                // The slot file is recorded before the preview, and the name is set last. If
                // resolving the path throws, the catch below runs and the slot keeps its earlier
                // file and name. decodeFile returns null for an unreadable image, which leaves the
                // preview blank rather than throwing.
                pickGalleryMediaDir(11, filePath)
                bitmap = BitmapFactory.decodeFile(filePath)
                requireView().findViewById<ImageView>(R.id.ivPancard).setImageBitmap(bitmap)
                getOutputGalleryMediaFile(1,11,filePath)
            }
            else if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
                val filePath: String = Utils.getPath(data!!.data ?: data.clipData!!.getItemAt(0).uri, this.requireContext())
                pickGalleryMediaDir(22, filePath)
                bitmap = BitmapFactory.decodeFile(filePath)
                requireView().findViewById<ImageView>(R.id.docpic1).setImageBitmap(bitmap)
                getOutputGalleryMediaFile(1,22,filePath)
            }
            else if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
                val filePath: String = Utils.getPath(data!!.data ?: data.clipData!!.getItemAt(0).uri, this.requireContext())
                pickGalleryMediaDir(33, filePath)
                bitmap = BitmapFactory.decodeFile(filePath)
                requireView().findViewById<ImageView>(R.id.docpic2).setImageBitmap(bitmap)
                getOutputGalleryMediaFile(1,33,filePath)
            }
            else if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
                // Salary-slip picks follow the same steps as the document slots, keyed 44, 55 and
                // 66 for the first, second and third month.
                val filePath: String = Utils.getPath(data!!.data ?: data.clipData!!.getItemAt(0).uri, this.requireContext())
                pickGalleryMediaDir(44, filePath)
                bitmap = BitmapFactory.decodeFile(filePath)
                requireView().findViewById<ImageView>(R.id.ivSalary1).setImageBitmap(bitmap)
                getOutputGalleryMediaFile(1,44,filePath)
            }
            else if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
                val filePath: String = Utils.getPath(data!!.data ?: data.clipData!!.getItemAt(0).uri, this.requireContext())
                pickGalleryMediaDir(55, filePath)
                bitmap = BitmapFactory.decodeFile(filePath)
                requireView().findViewById<ImageView>(R.id.ivSalary2).setImageBitmap(bitmap)
                getOutputGalleryMediaFile(1,55,filePath)
            }
            else if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
                val filePath: String = Utils.getPath(data!!.data ?: data.clipData!!.getItemAt(0).uri, this.requireContext())
                pickGalleryMediaDir(66, filePath)
                bitmap = BitmapFactory.decodeFile(filePath)
                requireView().findViewById<ImageView>(R.id.ivSalary3).setImageBitmap(bitmap)
                getOutputGalleryMediaFile(1,66,filePath)
            }
            else if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
                // The PDF picker does not allow multiple items, so only the single result URI is
                // read. pickGalleryMediaDir(77) sets both the file and imagePdfName and shows the
                // name.
                val filePath: String = Utils.getPath(data!!.data, this.requireContext())
                pickGalleryMediaDir(77, filePath)
            }
        } catch (ex: Exception) {
            // Any failure while handling a result, including the !! dereferences of missing data,
            // ends here with a toast asking for another file.
            ex.printStackTrace()
            Toast.makeText(requireContext(), "Could not read the file, please choose another", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Camera slots only: the slot's file is the Pictures directory plus the name
     * getOutputMediaFile gave that slot. For example, after a PAN capture named IMG_x.jpg,
     * mediaPanCardFile becomes Pictures/IMG_x.jpg. This must run after the camera returns and
     * before any new capture changes the slot name.
     */
    private fun pickCameraMediaDir(flag: Int) {
        if (flag == 1) {
            mediaStoragePanCardDir = File(
                    Objects.requireNonNull(context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).toString()
            )
            val mediaFilePath: String = mediaStoragePanCardDir!!.path + File.separator + imagepanName
            mediaPanCardFile = File(mediaFilePath)
        } else if (flag == 2) {
            mediaStorageDocDir1 = File(
                    Objects.requireNonNull(
                            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ).toString()
            )
            val mediaFilePath: String = mediaStorageDocDir1!!.path + File.separator + imagedoc1name
            mediaDoc1File = File(mediaFilePath)
        }
        else if (flag == 3) {
            mediaStorageDocDir2 = File(
                    Objects.requireNonNull(
                            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ).toString()
            )
            val mediaFilePath: String = mediaStorageDocDir2!!.path + File.separator + imagedoc2name
            mediaDoc2File = File(mediaFilePath)
        }
        else if (flag == 4) {
            mediaStorageSalaryDir1 = File(
                    Objects.requireNonNull(
                            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ).toString()
            )
            val mediaFilePath: String = mediaStorageSalaryDir1!!.path + File.separator + imageSalary1name
            mediaSalary1File = File(mediaFilePath)
        }
        else if (flag == 5) {
            mediaStorageSalaryDir2 = File(
                    Objects.requireNonNull(
                            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ).toString()
            )
            val mediaFilePath: String = mediaStorageSalaryDir2!!.path + File.separator + imageSalary2name
            mediaSalary2File = File(mediaFilePath)
        }
        else if (flag == 6) {
            mediaStorageSalaryDir3 = File(
                    Objects.requireNonNull(
                            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    ).toString()
            )
            val mediaFilePath: String = mediaStorageSalaryDir3!!.path + File.separator + imageSalary3name
            mediaSalary3File = File(mediaFilePath)
        }
    }



    /**
     * Gallery slots and the PDF: the resolved source path becomes the slot file directly, with no
     * copy, so the original must still be there when the upload runs. Only the PDF branch also
     * updates a name and a widget here; gallery picture names come from getOutputGalleryMediaFile.
     */
    private fun pickGalleryMediaDir(flag: Int, path: String) {
        if (flag == 11) {
            mediaStoragePanCardDir = File(path)
            val mediaFilePath: String = mediaStoragePanCardDir!!.path
            mediaPanCardFile = File(mediaFilePath)
        } else if (flag == 22) {
            mediaStorageDocDir1 = File(path)
            val mediaFilePath: String = mediaStorageDocDir1!!.path
            mediaDoc1File = File(mediaFilePath)
        }
        else if (flag == 33) {
            mediaStorageDocDir2 = File(path)
            val mediaFilePath: String = mediaStorageDocDir2!!.path
            mediaDoc2File = File(mediaFilePath)
        }

        else if (flag == 77) {
            mediaStoragePdfDir = File(path)
            val mediaFilePath: String = mediaStoragePdfDir!!.path
            mediaPdfFile = File(mediaFilePath)
            imagePdfName=mediaPdfFile!!.name
            requireView().findViewById<TextView>(R.id.tvFileName).setText(mediaPdfFile!!.name)
        }
        else if (flag == 44) {
            mediaStorageSalaryDir1 = File(path)
            val mediaFilePath: String = mediaStorageSalaryDir1!!.path
            mediaSalary1File = File(mediaFilePath)
        }
        else if (flag == 55) {
            mediaStorageSalaryDir2 = File(path)
            val mediaFilePath: String = mediaStorageSalaryDir2!!.path
            mediaSalary2File = File(mediaFilePath)
        }

        else if (flag == 66) {
            mediaStorageSalaryDir3 = File(path)
            val mediaFilePath: String = mediaStorageSalaryDir3!!.path
            mediaSalary3File = File(mediaFilePath)
        }
    }
    companion object {
        /**
         * Creates the fragment with no arguments, since all of its state is loaded in
         * onViewCreated.
         */
        fun newInstance() = KycDocumentFragment()
    }

    /**
     * Decodes mediaFile at full size, rotates it by 90 degrees whatever its original orientation,
     * and writes it back over the same file as a JPEG at quality 50. For example, a 4000 by 3000
     * capture is saved as 3000 by 4000. If decoding returns null, the file is left untouched.
     */
    fun compreesedimage() {
        val options = BitmapFactory.Options()
        val bmp = BitmapFactory.decodeFile(mediaFile!!.path,options)
        if (bmp != null) {
            // Because the bitmap was fully decoded, outWidth and outHeight equal its own size, so
            // the crop passed to createBitmap covers the whole image.
            val destWidth = options.outWidth
            val destHeight = options.outHeight

            // Rotate the captured image by 90 degrees
            val mat = Matrix()
            mat.postRotate(90F)
            val bitmap = Bitmap.createBitmap(bmp, 0, 0, destWidth, destHeight, mat, false)
            var out: OutputStream? = null

            val file = File(mediaFile!!.path)
            try {
                // The file is opened for writing only after decoding has finished, because opening
                // it truncates what is being read.
                out = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // Quality 50 trades detail for a smaller upload. The same stream is then flushed and
            // closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
            try {
                out!!.flush()
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

        /**
         * Shows a long red snackbar with white 14sp text on the given view. The action has an
         * empty label and no listener, and the reason strings it shows are filled by fetchData.
         */
        fun onSnack(view: View, reason: String) {
            val mySnackbar = Snackbar.make(view, reason, Snackbar.LENGTH_LONG)
                .setAction("", null)
            mySnackbar.setActionTextColor(Color.BLUE)
            val snackbarView = mySnackbar.view
            snackbarView.setBackgroundColor(resources.getColor(R.color.red))
            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(Color.WHITE)
            textView.textSize = 14f
            mySnackbar.show()
        }



}
