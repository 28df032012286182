/*
 * A developer-tools settings screen that inflates its layout through a binding and keeps five
 * radio-button options and one text field in step with the view model. Data flows both ways:
 * observers push view-model values into the controls, and group listeners send the user's choices
 * back through the matching setters. onViewCreated must run after createView, since both rely on
 * the binding being set. The restart action saves the typed text and then ends the process.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.databinding.DtoolsLayoutSettingBinding
import kotlin.system.exitProcess

class DToolsSettingFragment : DToolsBaseFragment() {

    /**
     * Stays null until createView runs; getBinding depends on it being set by then.
     */
    private var binding: DtoolsLayoutSettingBinding? = null

    private val views = mutableMapOf<Int, View>()

    /**
     * Called from onDestroyView to empty the map of views.
     */
    override fun clearViewCache() {
        views.clear()
    }

    override fun createView(parent: ViewGroup): View {
        // Passing false for attachToRoot means the parent only supplies layout params; the caller
        // adds the returned root.
        binding = DtoolsLayoutSettingBinding.inflate(LayoutInflater.from(context), parent, false)
        return getBinding().root
    }

    private fun addObserver() {
        val binding = getBinding()
        binding.apply {
            // A null value selects the default button, so true, false and null each have their own
            // button in the group.
            getViewModel().getFirstOption()
                .observe(this@DToolsSettingFragment) { value ->
                    when (value) {
                        true -> firstOptionOn.isChecked = true
                        false -> firstOptionOff.isChecked = true
                        else -> firstOptionDefault.isChecked = true
                    }
                }

            getViewModel().getSecondOption()
                .observe(this@DToolsSettingFragment) { value ->
                    secondOptionOn.isChecked = value == true
                    secondOptionOff.isChecked = value == false
                    secondOptionDefault.isChecked = value == null
                }

            getViewModel().getThirdOption()
                .observe(this@DToolsSettingFragment) { value ->
                    thirdOptionOn.isChecked = value == true
                    thirdOptionOff.isChecked = value == false
                    thirdOptionDefault.isChecked = value == null
                }

            getViewModel().getFourthOption()
                .observe(this@DToolsSettingFragment) { value ->
                    fourthOptionGroup.check(
                        when (value) {
                            // Checking by id has the group select one button, using the same true,
                            // false and null mapping as the other options.
                            true -> R.id.fourth_option_on
                            false -> R.id.fourth_option_off
                            else -> R.id.fourth_option_default
                        }
                    )
                }

            getViewModel().getInputText()
                .observe(this@DToolsSettingFragment) { ip ->
                    textInput.setText(ip)
                }

            getViewModel().getFifthOption()
                .observe(this@DToolsSettingFragment) { reload ->
                    fifthOptionOn.isChecked = reload == true
                    fifthOptionOff.isChecked = reload == false
                }
        }
    }

    @SuppressLint("all")
    override fun getRestartLabel(): String {
        return "restart app"
    }

    @SuppressLint("all")
    override fun showRestartToast(): Boolean {
        ToastUtils.showToast(R.string.restart_tip)
        return true
    }

    // Saves the entered text, then ends the process so the app starts over.
    override fun restartApp(): Boolean {
        // The text has to be saved first, because exitProcess never returns and nothing after it
        // runs. Its Nothing type also satisfies the Boolean return.
        getViewModel().saveInputText(getBinding().textInput.text.toString())
        exitProcess(0)
    }

    fun getBinding(): DtoolsLayoutSettingBinding {
        // Throws NullPointerException if called before createView has assigned the binding.
        return binding!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are registered before the listeners below are attached.
        addObserver()

        val binding = getBinding()
        binding.apply {

            // Any id other than on or off, including -1 when the group is cleared, stores null,
            // meaning the default.
            firstOptionGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.first_option_off -> getViewModel().setFirstOption(false)
                    R.id.first_option_on -> getViewModel().setFirstOption(true)
                    else -> getViewModel().setFirstOption(null)
                }
            }

            secondOptionGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.second_option_on -> getViewModel().setSecondOption(true)
                    R.id.second_option_off -> getViewModel().setSecondOption(false)
                    else -> getViewModel().setSecondOption(null)
                }
            }

            thirdOptionGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.third_option_on -> getViewModel().setThirdOption(true)
                    R.id.third_option_off -> getViewModel().setThirdOption(false)
                    else -> getViewModel().setThirdOption(null)
                }
            }

            fourthOptionGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.fourth_option_on -> getViewModel().setFourthOption(true)
                    R.id.fourth_option_off -> getViewModel().setFourthOption(false)
                    else -> getViewModel().setFourthOption(null)
                }
            }

            // Unlike the other groups, an unknown id here stores false rather than null, so this
            // option only holds true or false.
            fifthOptionGroup.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.fifth_option_on -> getViewModel().setFifthOption(true)
                    R.id.fifth_option_off -> getViewModel().setFifthOption(false)
                    else -> getViewModel().setFifthOption(false)
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down the view.
        clearViewCache()
    }
}
