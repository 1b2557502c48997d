/*
 * Binds a two-step verification dialog layout to three string variables (message, answer and
 * title) and shows them in the question text view, the answer EditText and the title text view.
 * Each setter stores its value, sets one bit in mDirtyFlags under the instance lock, notifies
 * observers and requests a rebind. executeBindings later takes a snapshot of the flags, clears
 * them and pushes only the affected values into the views. The answer is two-way: an inverse
 * listener copies text typed into the EditText back through setAnswer, so mAnswer follows the
 * user's input.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zendavel.qfile.R;

public class DialogTwoStepVerificationSecurityAnswerBindingImpl extends DialogTwoStepVerificationSecurityAnswerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 6 of the bindings array hold the three buttons, found by resource id; slots 0
        // to 3 hold the root layout and the three bound text views passed to the private
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_Login, 4);
        sViewsWithIds.put(R.id.button_Back, 5);
        sViewsWithIds.put(R.id.button_Cancel, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogTwoStepVerificationSecurityAnswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 passed to mapBindings is the size of that bindings array, covering indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogTwoStepVerificationSecurityAnswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (EditText) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.edittextSecurityAnswerInput.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textviewSecurityQuestion.setTag(null);
        this.tvDialogTitle.setTag(null);
        setRootTag(root);
        // Starting with only the invalidate-all flag makes the first executeBindings set every
        // view and install the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces any pending bits, which is enough because
                // every update check in executeBindings includes flag 3.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id returns false so the caller can tell that this layout has no such
        // variable; a non-String value fails the cast.
        boolean variableSet = true;
        if (93 == variableId) {
            setMessage((String) variable);
        }
        else if (7 == variableId) {
            setAnswer((String) variable);
        }
        else if (191 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable String Message) {
        // The field is written before the flag is set under the lock, so an executeBindings that
        // sees the bit also reads this value.
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    @Override
    public void setAnswer(@Nullable String Answer) {
        this.mAnswer = Answer;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so a setter that runs while the
            // views are being updated schedules a fresh pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String message = mMessage;
        java.lang.String answer = mAnswer;
        java.lang.String title = mTitle;
        // Each test masks one variable's bit together with the invalidate-all bit; for example 0xa
        // is 0x2 for Answer plus 0x8, so either setAnswer or invalidateAll refreshes the EditText.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextSecurityAnswerInput, answer);
        }
        // The watcher is attached only when flag 3 is set, not on each answer change.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextSecurityAnswerInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextSecurityAnswerInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textviewSecurityQuestion, message);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, title);
        }
    }
    // Listener Stub Implementations
    private androidx.databinding.InverseBindingListener edittextSecurityAnswerInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the EditText's text changes; setAnswer then sets the Answer bit, so the next
        // pass calls setText on the EditText with the text it already holds.
        @Override
        public void onChange() {
            // Writes the edited text back through setAnswer
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edittextSecurityAnswerInput);
            java.lang.String viewmodelAnswer = mAnswer;
            boolean viewmodelJavaLangObjectNull = false;
            DialogTwoStepVerificationSecurityAnswerBindingImpl viewmodel = DialogTwoStepVerificationSecurityAnswerBindingImpl.this;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodel.setAnswer(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Message
        flag 1 (0x2L): Answer
        flag 2 (0x4L): Title
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
