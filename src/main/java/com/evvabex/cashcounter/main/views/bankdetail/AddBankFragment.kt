/*
 * Lets a user add a bank account: the screen loads the bank list into a spinner, collects branch,
 * IFSC, account and optional other-bank fields, takes a passbook or cheque photo, and posts
 * everything as one multipart request. onViewCreated sets up the helpers and listeners, then calls
 * fetchData. Tapping the image checks permissions and opens the chooser. The camera (request 1) or
 * the picker (request 11) returns to onActivityResult, which sets mediaPassbookFile and
 * bankPassbookname. Submit runs checkValidation and then uploadDetail. progressDialog and
 * pendingCall are shared by both requests and released in onDestroyView.
 */
package com.evvabex.cashcounter.main.views.bankdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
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
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.evvabex.cashcounter.R
import com.evvabex.cashcounter.main.model.BankMasterData
import com.evvabex.cashcounter.main.model.KycResponse
import com.evvabex.cashcounter.main.model.MasterResponse
import com.evvabex.cashcounter.main.network.ApiClientConnection
import com.evvabex.cashcounter.main.network.ApiInterface
import com.evvabex.cashcounter.main.util.AppSP
import com.evvabex.cashcounter.main.util.Utils
import com.evvabex.cashcounter.main.util.Validate

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBankFragment : Fragment() {

    var validate: Validate? = null
    var apiInterface: ApiInterface? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Stays null until fetchData gets a successful reply. The same list is passed to
     * fillBankSpinner and returnBankID, so spinner positions map onto its entries.
     */
    var bankList: List<BankMasterData>? = null
    /** The request in flight, cancelled with the view: its answer would find no screen. */
    var pendingCall: Call<*>? = null

    // bitmap Image
    var mediaPassbookFile: File? = null
    /**
     * For a camera image this is the app's pictures directory. For a gallery pick it is set to the
     * picked file itself.
     */
    var mediaStoragePassbookDir: File? = null
    /**
     * Holds the bitmap last decoded for the ImageView preview.
     */
    var bitmap: Bitmap? = null
    /**
     * The content URI handed to the camera app as EXTRA_OUTPUT, pointing at the file that
     * getOutputMediaFile made.
     */
    private var fileUri: Uri? = null
    /**
     * Sent as the multipart file name. checkValidation treats an empty value as "no image taken",
     * so it must only be set when mediaPassbookFile is set too.
     */
    var bankPassbookname = ""
    /**
     * Set to the full path of the camera target file, the same path that mediaPassbookFile holds.
     */
    var imgPathUpload = ""
    /**
     * Read from shared preferences in onViewCreated and sent as a plain-text part with the upload.
     */
    var userKey = ""

    companion object {

        fun newInstance(): AddBankFragment {
            return AddBankFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_bank, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * validate and apiInterface must be assigned before the listeners or fetchData use them, which
     * is why they come first. The !! on the stored key throws if the preference read returns null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.toolbar_title).text = "ADD NEW BANK ACCOUNTS"

        validate = Validate(requireActivity())
        apiInterface = ApiClientConnection.getInstance().createApiInterface()
        userKey = validate!!.RetriveSharepreferenceString(AppSP.key)!!

        requireView().findViewById<Spinner>(R.id.spin_bank_list)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = TODO("Not yet implemented")

            // Position 0 is treated as no choice, so it always hides the other-bank row.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position > 0) {
                    // The other-bank row is shown only when returnBankID gives "Other Bank".
                    // checkValidation requires etOtherbank only while that row is visible.
                    if (validate!!.returnBankID(requireView().findViewById<Spinner>(R.id.spin_bank_list), bankList).equals("Other Bank")) {
                        requireView().findViewById<TableRow>(R.id.tblOtherBank).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TableRow>(R.id.tblOtherBank).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<TableRow>(R.id.tblOtherBank).visibility = View.GONE
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivPassbook).setOnClickListener {
            // If any of the three permissions is missing, the tap only asks for them. The chooser
            // opens on a later tap, once all three are granted.
            if (!checkPermission()) {
                requestPermission(1)
            } else {
                // These two codes become the request codes that onActivityResult checks: 1 for the
                // camera and 11 for the gallery.
                chooser(1, 11)
            }
        }
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // checkValidation shows its own message and returns 0 on the first failed check, so
            // nothing is sent.
            if (checkValidation() == 1) {
                uploadDetail()
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Called last, so the spinner listener is already in place when fillBankSpinner fills the
        // spinner.
        fetchData()
    }

    /**
     * Cancelling the call makes its onFailure run with isCanceled true, and the upload callback
     * then skips its toast. Only the most recently started call is held here.
     */
    override fun onDestroyView() {
        pendingCall?.cancel()
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    // Image Chooser
    private fun chooser(cameraCode: Int, galleryCode: Int) {
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val title = TextView(context)
        title.text = "Add Photo!"
        title.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        title.setPadding(10, 15, 15, 10)
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.WHITE)
        title.textSize = 22f
        val builder = AlertDialog.Builder(activity)
        builder.setCustomTitle(title)
        builder.setItems(options, { dialog, item ->
            if (options[item] == "Take Photo") {
                captureimage(cameraCode)
            } else if (options[item] == "Choose from Gallery") {
                pickGallery(galleryCode)
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        })
        builder.show()
    }

    private fun pickGallery(code: Int) {
        // Below KitKat a GET_CONTENT chooser is used, otherwise OPEN_DOCUMENT. Multiple selection
        // is allowed, so the result may arrive in clipData, which onActivityResult handles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            var intent = Intent()
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), code);
        } else {
            var intent = Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, code);
        }
    }

    /**
     * Needs mediaPassbookFile to be non-null because of the !!. checkValidation gates this call on
     * bankPassbookname, which the image paths set together with the file.
     */
    private fun uploadDetail() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            // Creates a request body representing the image and a string.
            val fileRequestBody = mediaPassbookFile!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // The part is named "file" and carries bankPassbookname as its file name, for example
            // IMG_<yyyyMMdd_HHmmss>.jpg, built from the time the image was taken or picked.
            val multipartBody = MultipartBody.Part.createFormData("file", bankPassbookname, fileRequestBody)

            val userKeyinfo = userKey.toRequestBody("text/plain".toMediaTypeOrNull())

            // The bank value is whatever returnBankID derives from the spinner position and
            // bankList, so bankList must already be loaded.
            val bankID = validate!!.returnBankID(requireView().findViewById<Spinner>(R.id.spin_bank_list), bankList).toRequestBody("text/plain".toMediaTypeOrNull())
            val ifscInfo = requireView().findViewById<EditText>(R.id.etIFSC).text.toString().trim().toRequestBody("text/plain".toMediaTypeOrNull())
            @SuppressLint("CutPasteId") val branchInfo = requireView().findViewById<EditText>(R.id.etBranch).text.toString().trim().toRequestBody("text/plain".toMediaTypeOrNull())
            val accountInfo = requireView().findViewById<EditText>(R.id.etAccount).text.toString().trim().toRequestBody("text/plain".toMediaTypeOrNull())
            val reaccountInfo = requireView().findViewById<EditText>(R.id.etConfirmAccount).text.toString().trim().toRequestBody("text/plain".toMediaTypeOrNull())
            // Always sent, even when the row is hidden. In that case it carries whatever text the
            // field holds, often empty.
            val otherBankInfo = requireView().findViewById<EditText>(R.id.etOtherbank).text.toString().trim().toRequestBody("text/plain".toMediaTypeOrNull())

            // Init Progress Dialog
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Processing...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            // Arguments must follow the parameter order of postBankData; otherBankInfo comes last.
            val call: Call<KycResponse>? = apiInterface?.postBankData(
                multipartBody,
                bankID,
                ifscInfo,
                accountInfo,
                reaccountInfo,
                userKeyinfo,
                branchInfo,
                otherBankInfo
            )
            // Replaces any earlier call kept for cancellation. This is the request that
            // onDestroyView will cancel.
            pendingCall = call

            call?.enqueue(object : Callback<KycResponse> {
                override fun onFailure(call: Call<KycResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                    // A cancelled call means the view is gone, so no toast is shown. The dialog is
                    // still dismissed.
                    if (!call.isCanceled)
                        Toast.makeText(requireContext(), "Bank updated failed", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<KycResponse>, response: Response<KycResponse>) {
                    // Only a 200 reply whose body has success true counts as saved, and that case
                    // leads back to the bank list. A 200 reply without success, a 404, a 500 and
                    // any other code each end with a toast and stay on this screen.
                    when (response.code()) {
                        200 -> {
                            progressDialog!!.dismiss()
                            val bankResponse = response.body()
                            if (bankResponse != null && bankResponse.success == true) {
                                Toast.makeText(requireContext(), "Bank updated success", Toast.LENGTH_SHORT).show()
                                findNavController().navigate(R.id.bank_to_bank_list)
                            } else {
                                Toast.makeText(requireContext(), "Bank updated failed", Toast.LENGTH_SHORT).show()
                            }
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()

                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                            Log.d("Error code", "404")
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), "" + response.message(), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true only when camera, write-storage and read-storage are all granted. A single
     * denial sends the caller to requestPermission.
     */
    private fun checkPermission(): Boolean {
        val camera = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)
        val write_sd = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val read_sd = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
        return camera == PackageManager.PERMISSION_GRANTED && write_sd == PackageManager.PERMISSION_GRANTED && read_sd == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            requireActivity(), arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ), requestCode
        )
    }

    /**
     * getOutputMediaFile creates the target path before the camera starts. With code 1 it also
     * sets mediaPassbookFile, imgPathUpload and bankPassbookname. Its !! throws if the pictures
     * directory can't be made.
     */
    fun captureimage(code: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure").invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority string must match the provider entry in the manifest, or getUriForFile
        // throws.
        fileUri = FileProvider.getUriForFile(
            requireContext(),  //(use your app signature + ".provider" )
            "com.evvabex.cashcounter.provider",
            getOutputMediaFile(1, code)!!
        )
        // With EXTRA_OUTPUT the camera writes the full image into the file, so onActivityResult
        // reads the file and ignores the returned intent data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        startActivityForResult(intent, code)
    }

    /**
     * Uses the app-specific external pictures directory and returns null when that directory can't
     * be created or type isn't 1. Names have one-second precision, so two captures within the same
     * second share a file name.
     */
    private fun getOutputMediaFile(type: Int, flag: Int): File? {
        val getpath: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val mediaStorageDir = File(getpath!!.toString())

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }

        // Create a media file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        var mediaFile: File
        // Only type 1 produces a file. Every other type returns null, and captureimage then throws
        // on its !!.
        if (type == 1) {
            mediaFile = File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
            mediaPassbookFile = mediaFile
            imgPathUpload = mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg"
            // Only flag 1, the camera request code, sets the upload name here.
            if (flag == 1) {
                bankPassbookname = "IMG_" + timeStamp + ".jpg"
            }
        } else {
            return null
        }
        return mediaFile
    }

    /**
     * Request 1 is the camera and 11 is the gallery. Any exception in either branch is caught and
     * shown as a "could not read" toast.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    // successfully captured the image
                    pickCameraMediaDir(1)
                    compreesedimage()
                    bitmap = BitmapFactory.decodeFile(mediaPassbookFile!!.path)
                    requireView().findViewById<ImageView>(R.id.ivPassbook).setImageBitmap(bitmap)
                } else {
                    // The name was set when the camera opened; no photo came back to upload.
                    bankPassbookname = ""
                }
            }
            // A cancelled pick leaves the earlier image and name as they were.
            if (requestCode == 11) {
                if (resultCode == Activity.RESULT_OK) {
                    // Utils.getPath turns the picked URI into a file path, and the decode and
                    // upload then read from that path.
                    // With several images picked, the first is taken.
                    val filePath = data!!.data ?: data.clipData!!.getItemAt(0).uri
                    val path = Utils.getPath(filePath, requireContext())
                    // image picked from the gallery
                    pickGalleryMediaDir(11, path)
                    bitmap = BitmapFactory.decodeFile(path)
                    requireView().findViewById<ImageView>(R.id.ivPassbook).setImageBitmap(bitmap)
                    // The upload name is a fresh timestamped name unrelated to the picked file's
                    // own name. Setting it is what lets checkValidation pass the image check.
                    getOutputGalleryMediaFile(1, 11, path)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), "Could not read the image, please choose another", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets bankPassbookname only for type 1 with flag 11. Any other pair leaves it unchanged.
     */
    private fun getOutputGalleryMediaFile(type: Int, flag: Int, path: String) {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        if (type == 1) {
            if (flag == 11) {
                bankPassbookname = "IMG_$timeStamp.jpg"
            }
        }
    }

    /**
     * Only flag 11 has an effect. Both fields end up pointing at the picked file's path.
     */
    private fun pickGalleryMediaDir(flag: Int, path: String) {
        if (flag == 11) {
            mediaStoragePassbookDir = File(path)
            mediaPassbookFile = File(mediaStoragePassbookDir!!.path)
        }
    }

    /**
     * Only flag 1 has an effect. The result is correct only if bankPassbookname still holds the
     * name set when the camera opened.
     */
    private fun pickCameraMediaDir(flag: Int) {
        if (flag == 1) {
            val getpath = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            mediaStoragePassbookDir = File(getpath!!.toString())
            mediaPassbookFile = File(mediaStoragePassbookDir!!.path + File.separator + bankPassbookname)
        }
    }

    // Compress Image
    fun compreesedimage() {
        val options = BitmapFactory.Options()
        var bitmap: Bitmap? = BitmapFactory.decodeFile(mediaPassbookFile!!.path, options)
        if (bitmap != null) {
            // decodeFile also fills outWidth and outHeight, so these hold the size of the decoded
            // bitmap and createBitmap covers the whole image.
            val width = options.outWidth
            val height = options.outHeight
            val matrix = Matrix()
            matrix.postRotate(90f)

            // Rotate Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
            var out: OutputStream? = null
            val file = File(mediaPassbookFile!!.path)
            try {
                out = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, out)
            try {
                out!!.flush()
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns 1 only when every check passes. Checks run in order and stop at the first failure,
     * which shows a toast and moves focus there. An unselected bank also opens the spinner's
     * dropdown.
     */
    private fun checkValidation(): Int {
        val bank = requireView().findViewById<Spinner>(R.id.spin_bank_list).selectedItemPosition
        return if (bank == 0) {
            Toast.makeText(requireContext(), "Please select bank", Toast.LENGTH_SHORT).show()
            requireView().findViewById<Spinner>(R.id.spin_bank_list).requestFocus()
            requireView().findViewById<Spinner>(R.id.spin_bank_list).performClick()
            0
        } else if (requireView().findViewById<EditText>(R.id.etOtherbank).text.toString().isEmpty() && requireView().findViewById<TableRow>(R.id.tblOtherBank).visibility.equals(
                View.VISIBLE
            )
        ) {
            Toast.makeText(requireContext(), "Please enter other bank name", Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etOtherbank).requestFocus()
            0
        } else if (requireView().findViewById<EditText>(R.id.etBranch).text.toString().isEmpty()) {
            Toast.makeText(requireContext(), "Please enter branch name", Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etBranch).requestFocus()
            0
        } else if (requireView().findViewById<EditText>(R.id.etIFSC).text.toString().isEmpty()) {
            Toast.makeText(requireContext(), "Please enter ifsc code", Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etIFSC).requestFocus()
            0
        } else if (requireView().findViewById<EditText>(R.id.etAccount).text.toString().isEmpty()) {
            Toast.makeText(requireContext(), "Please enter account number", Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etAccount).requestFocus()
            0
        } else if (requireView().findViewById<EditText>(R.id.etConfirmAccount).text.toString().isEmpty()) {
            Toast.makeText(requireContext(), "Please enter account confirm number", Toast.LENGTH_SHORT).show()
            requireView().findViewById<EditText>(R.id.etConfirmAccount).requestFocus()
            0
        } else if (bankPassbookname.isEmpty()) {
            Toast.makeText(requireContext(), "Please capture bank passbook or cheque book", Toast.LENGTH_SHORT).show()
            0
        } else {
            1
        }
    }

    /**
     * Uses the same progress dialog and pendingCall fields as uploadDetail. The submit button is
     * not disabled, so a submit during loading would replace both.
     */
    private fun fetchData() {
        if (validate!!.isNetworkConnected(requireActivity())) {
            // Init Progress Dialog
            progressDialog = ProgressDialog(requireActivity(), R.style.AppCompatAlertDialogStyle)
            progressDialog!!.setTitle("Fetching bank...")
            progressDialog!!.setMessage("Please wait...")
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()

            val call: Call<MasterResponse>? =
                apiInterface?.getmasterdata(validate!!.RetriveSharepreferenceString(AppSP.key)!!)
            pendingCall = call

            // A network failure only dismisses the dialog and shows no message, so the spinner
            // stays unfilled.
            call?.enqueue(object : Callback<MasterResponse> {
                override fun onFailure(call: Call<MasterResponse>, t: Throwable) {
                    t.printStackTrace()
                    progressDialog!!.dismiss()
                }

                override fun onResponse(call: Call<MasterResponse>, response: Response<MasterResponse>) {
                    when (response.code()) {
                        200 -> {
                            val masterResponse = response.body()
                            // A 200 reply whose body lacks success true is reported as an
                            // authorization failure, and bankList stays null.
                            if (masterResponse != null && masterResponse.success == true) {
                                bankList = masterResponse.banks
                                // bankList is assigned before the spinner is filled, so the
                                // listener's returnBankID lookups see the new list.
                                validate!!.fillBankSpinner(requireActivity(), requireView().findViewById<Spinner>(R.id.spin_bank_list), bankList)
                                progressDialog!!.dismiss()
                            } else {
                                progressDialog!!.dismiss()
                                Toast.makeText(requireActivity(), "Authorization failed", Toast.LENGTH_LONG).show()
                            }
                        }
                        500 -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "500")
                            Toast.makeText(requireActivity(), response.message(), Toast.LENGTH_LONG).show()

                        }
                        404 -> {
                            progressDialog!!.dismiss()
                            Toast.makeText(requireActivity(), "Server Not Found", Toast.LENGTH_LONG).show()
                            Log.d("Error code", "404")
                        }
                        else -> {
                            progressDialog!!.dismiss()
                            Log.d("Error code", "Else")
                            Toast.makeText(requireActivity(), response.message(), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
        } else {
            Toast.makeText(requireContext(), "No Internet Connection,check your settings", Toast.LENGTH_SHORT).show()
        }
    }
}
