/*
 * Holds the state of a three-step sign-up form and turns it into a signup request. Each field
 * lives in a private MutableStateFlow that is exposed read-only, and the UI writes to it through
 * the matching on...Change setter. nextStep moves from IDENTIFIER to PERSONAL to PIN only when
 * validateCurrentStep returns null, while validate checks every step in one pass. Both validators
 * read the identifier requirement from the repository on each call. getSignupRequest combines the
 * field values with device fields from DeviceSecurityReporter.
 */
package com.velvirex.userapp.ui.auth

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.security.DeviceSecurityReporter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SignUpViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built from the application for each view model instance; its requirement string decides
     * which identifiers the validators demand.
     */
    private val repository = AuthRepository(application)

    /**
     * Starts at MOBILE and changes only through onMethodChange; the validators and
     * getSignupRequest do not read it.
     */
    private val _method = MutableStateFlow(SignupMethod.MOBILE)
    val method: StateFlow<SignupMethod> = _method.asStateFlow()

    /**
     * Starts at IDENTIFIER and changes only through nextStep and previousStep.
     */
    private val _currentStep = MutableStateFlow(SignupStep.IDENTIFIER)
    val currentStep: StateFlow<SignupStep> = _currentStep.asStateFlow()

    private val _name = MutableStateFlow("")
    val name: StateFlow<String> = _name.asStateFlow()

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val _phone = MutableStateFlow("")
    val phone: StateFlow<String> = _phone.asStateFlow()

    private val _gender = MutableStateFlow("")
    val gender: StateFlow<String> = _gender.asStateFlow()

    private val _dob = MutableStateFlow("")
    val dob: StateFlow<String> = _dob.asStateFlow()

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password.asStateFlow()

    private val _confirmPassword = MutableStateFlow("")
    val confirmPassword: StateFlow<String> = _confirmPassword.asStateFlow()

    private val _address = MutableStateFlow("")
    val address: StateFlow<String> = _address.asStateFlow()

    private val _referralCode = MutableStateFlow("")
    val referralCode: StateFlow<String> = _referralCode.asStateFlow()

    private val _isTermsAccepted = MutableStateFlow(false)
    val isTermsAccepted: StateFlow<Boolean> = _isTermsAccepted.asStateFlow()

    fun onNameChange(value: String) { _name.value = value }
    fun onEmailChange(value: String) { _email.value = value }
    fun onPhoneChange(value: String) { _phone.value = value }
    fun onGenderChange(value: String) { _gender.value = value }
    fun onDobChange(value: String) { _dob.value = value }
    fun onPasswordChange(value: String) { _password.value = value }
    fun onConfirmPasswordChange(value: String) { _confirmPassword.value = value }
    fun onAddressChange(value: String) { _address.value = value }
    fun onReferralCodeChange(value: String) { _referralCode.value = value }
    fun onTermsChange(value: Boolean) { _isTermsAccepted.value = value }
    fun onMethodChange(value: SignupMethod) { _method.value = value }

    /**
     * Returns false and keeps the step when the current step has an error; the message is dropped,
     * so a caller that needs the text must call validateCurrentStep itself. At PIN the step stays
     * PIN, but the call still returns true.
     */
    fun nextStep(): Boolean {
        val error = validateCurrentStep()
        if (error != null) return false
        val newStep = when (_currentStep.value) {
            SignupStep.IDENTIFIER -> SignupStep.PERSONAL
            SignupStep.PERSONAL -> SignupStep.PIN
            SignupStep.PIN -> SignupStep.PIN
        }
        _currentStep.value = newStep
        return true
    }

    /**
     * At IDENTIFIER the step does not change, so calling this on the first screen has no effect.
     */
    fun previousStep() {
        val newStep = when (_currentStep.value) {
            SignupStep.IDENTIFIER -> SignupStep.IDENTIFIER
            SignupStep.PERSONAL -> SignupStep.IDENTIFIER
            SignupStep.PIN -> SignupStep.PERSONAL
        }
        _currentStep.value = newStep
    }

    /**
     * Checks only the current step's fields and returns the first error message, or null when the
     * step passes.
     */
    fun validateCurrentStep(): String? {
        val requirement = repository.getSignupRequirement()
        return when (_currentStep.value) {
            SignupStep.IDENTIFIER -> {
                val emailValid = _email.value.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(_email.value).matches()
                // Phone validity depends on length alone: a 10-character value fails, and any
                // value of 11 or more characters passes, whatever the characters are.
                val mobileValid = _phone.value.length >= 11
                
                // Any requirement value other than the three named strings accepts a valid email
                // or a valid phone.
                when (requirement) {
                    "ONLY_EMAIL" -> if (!emailValid) "Valid email is required" else null
                    "ONLY_MOBILE" -> if (!mobileValid) "Valid phone number is required" else null
                    "BOTH" -> when {
                        // With BOTH, the email is checked first, so at most one message comes back
                        // even when both fields are invalid.
                        !emailValid -> "Email Address is required"
                        !mobileValid -> "Phone Number is required"
                        else -> null
                    }
                    else -> if (!emailValid && !mobileValid) "Email or Phone is required" else null
                }
            }
            SignupStep.PERSONAL -> {
                // Because of trim, a name made only of spaces fails here, while validate checks
                // the untrimmed name.
                if (_name.value.trim().isEmpty()) "Full Name is required" else null
            }
            SignupStep.PIN -> {
                when {
                    // Only the length is checked here, and the length test runs before the match
                    // test, so a 4-character PIN reports the length error even when the
                    // confirmation matches.
                    _password.value.length != 5 -> "PIN must be exactly 5 digits"
                    _password.value != _confirmPassword.value -> "PINs do not match"
                    else -> null
                }
            }
        }
    }

    /**
     * Checks the whole form in the order name, identifier, PIN, and returns the first failure or
     * null. Some messages differ from the step messages for the same case, for example "Email is
     * required" where the step check says "Valid email is required".
     */
    fun validate(): String? {
        val requirement = repository.getSignupRequirement()
        
        if (_name.value.isEmpty()) return "Name is required"
        
        val emailValid = _email.value.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(_email.value).matches()
        val mobileValid = _phone.value.length >= 11
        
        when (requirement) {
            "ONLY_EMAIL" -> if (!emailValid) return "Email is required"
            "ONLY_MOBILE" -> if (!mobileValid) return "Phone is required"
            "BOTH" -> {
                if (!emailValid) return "Email is required"
                if (!mobileValid) return "Phone is required"
            }
            else -> {
                if (!emailValid && !mobileValid) return "Email or Phone is required"
            }
        }

        if (_password.value.length != 5) return "PIN must be exactly 5 digits"
        if (_password.value != _confirmPassword.value) return "PINs do not match"
        return null
    }

    /**
     * Returns the same requirement string that both validators read.
     */
    fun getSignupRequirement(): String {
        return repository.getSignupRequirement()
    }

    /**
     * Copies the current field values as they are and does no validation of its own.
     */
    fun getSignupRequest(): SignupRequest {
        val context = getApplication<Application>()
        // Each device field below is read with as?, so a missing key or a value of another type
        // becomes null instead of throwing. A referral code that is blank after trimming is sent
        // as null.
        val security = DeviceSecurityReporter.buildSecurityFields(context)
        return SignupRequest(
            name = _name.value,
            email = _email.value,
            mobile = _phone.value,
            gender = _gender.value,
            dob = _dob.value,
            password = _password.value,
            address = _address.value,
            referred_by = _referralCode.value.trim().takeIf { it.isNotEmpty() },
            device_id = security["device_id"] as? String,
            device_name = security["device_name"] as? String,
            device_model = security["device_model"] as? String,
            os = security["os"] as? String,
            os_version = security["os_version"] as? String,
            app_version = security["app_version"] as? String,
            app_version_code = security["app_version_code"] as? Int,
            timezone = security["timezone"] as? String,
            root_detected = security["root_detected"] as? Boolean,
            emulator_detected = security["emulator_detected"] as? Boolean
        )
    }
}
