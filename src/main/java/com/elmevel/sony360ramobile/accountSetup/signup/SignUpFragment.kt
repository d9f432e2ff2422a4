/*
 * Builds the sign-up screen: the base class inflates the bound layout, then the sign-up type is
 * read from the arguments and the context and container are handed to the view model before any
 * view is touched. newInstance stores the type by its name string under SIGNUP_TYPE_KEY, and
 * onCreateView turns that string back into a type with SignUpType.getType. The gender and
 * date-of-birth pickers are set up and then hidden, the toolbar close button is shown and wired to
 * the activity's back handling, and the agreement text is made to follow its links.
 */
package com.elmevel.sony360ramobile.accountSetup.signup

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import com.elmevel.sony360ramobile.BR
import com.elmevel.sony360ramobile.BaseFragment
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.databinding.FragmentSignUpBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class SignUpFragment : BaseFragment<FragmentSignUpBinding, SignUpViewModel>() {

    companion object {
        const val SIGNUP_TYPE_KEY = "signUpTypeKey"

        @JvmStatic
        fun newInstance(signUpType: SignUpType) =
            SignUpFragment().apply {
                arguments = Bundle().apply {
                    putString(SIGNUP_TYPE_KEY, signUpType.name)
                }
            }
    }

    /**
     * Built on first use, with the hosting activity and its fragment manager as injection
     * parameters; both are null if the fragment is not attached when this is first read.
     */
    private val signUpViewModel: SignUpViewModel by lazy {
        getViewModel<SignUpViewModel> {
            parametersOf(activity, activity?.supportFragmentManager)
        }
    }

    override fun getBindingVariable() = BR.viewModel

    override fun getViewModel() = signUpViewModel

    override fun layoutRes() = R.layout.fragment_sign_up

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRootView(super.onCreateView(inflater, container, savedInstanceState))
        // Without a type argument setSignUpType is not called; any string other than the anonymous
        // name maps to Regular.
        arguments?.getString(SIGNUP_TYPE_KEY)?.let {
            viewModel.setSignUpType(SignUpType.getType(it))
        }
        viewModel.onCreateView(requireContext(), container)

        val genderPicker = rootView!!.findViewById<NumberPicker>(R.id.gender_picker)
        val dobPicker = rootView!!.findViewById<DatePicker>(R.id.date_of_birth_picker)

        //Gender picker init
        val genderChoices = arrayOf("Female", "Male", "Other")
        genderPicker.minValue = 0
        genderPicker.maxValue = genderChoices.size - 1
        genderPicker.value = 0
        genderPicker.displayedValues = genderChoices
        genderPicker.setFormatter { pos -> genderChoices[pos] }
        // Blocking descendant focus stops the pickers' inner text fields from taking focus and
        // opening the keyboard.
        genderPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        dobPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

        rootView?.findViewById<ImageView>(R.id.close_button_toolbar)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                activity?.onBackPressed()
            }
        }
        genderPicker.visibility = View.GONE
        dobPicker.visibility = View.GONE

        (rootView
            ?.findViewById(R.id.i_agree_text1)
                as TextView?)?.movementMethod = LinkMovementMethod.getInstance()

        return rootView
    }
}
