/*
 * Each of the five switches lives under a key from option0 to option4 and in one LiveData, read
 * once at construction. A setter writes the preference first, then updates the LiveData. The text
 * lives under inputText.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The debug tools' switches (on, off, or unset for the default) and the entered text, kept in
 * the app's preferences so they hold after the restart the tools ask for.
 */
class DToolsViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("gzl_dtools", Context.MODE_PRIVATE)
    private val options = Array(5) { MutableLiveData(read("option$it")) }
    private val inputText = MutableLiveData(prefs.getString("inputText", null))

    /**
     * An absent key reads as null, so removing the key in write restores the unset state.
     */
    private fun read(key: String): Boolean? = if (prefs.contains(key)) prefs.getBoolean(key, false) else null

    private fun write(index: Int, value: Boolean?) {
        val key = "option$index"
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putBoolean(key, value).apply()
        // Observers are notified only when the value really changes. Setting value must happen on
        // the main thread.
        if (options[index].value != value) {
            options[index].value = value
        }
    }

    fun getFirstOption(): LiveData<Boolean?> = options[0]

    fun getSecondOption(): LiveData<Boolean?> = options[1]

    fun getThirdOption(): LiveData<Boolean?> = options[2]

    fun getFourthOption(): LiveData<Boolean?> = options[3]

    fun getFifthOption(): LiveData<Boolean?> = options[4]

    fun setFirstOption(value: Boolean?) = write(0, value)

    fun setSecondOption(value: Boolean?) = write(1, value)

    fun setThirdOption(value: Boolean?) = write(2, value)

    fun setFourthOption(value: Boolean?) = write(3, value)

    fun setFifthOption(value: Boolean?) = write(4, value)

    fun getInputText(): LiveData<String?> = inputText

    fun saveInputText(text: String) {
        // commit writes at once and blocks, unlike the apply used by write.
        prefs.edit().putString("inputText", text).commit()
        inputText.value = text
    }
}
