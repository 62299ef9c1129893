// Stand-in for part of the androidx data-binding runtime (databinding-runtime/-adapters), which no
// registry serves: only the members the member module's generated bindings call.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated bindings: finds the layout's views, observes the LiveData the bindings
 * read (with the lifecycle owner) and runs executeBindings on the main thread when something
 * changed.
 */
public abstract class ViewDataBinding implements Observable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    private final View root;
    private final LiveData<?>[] liveData;
    private final Observer<?>[] observers;
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        liveData = new LiveData<?>[localFieldCount];
        observers = new Observer<?>[localFieldCount];
    }

    /**
     * Layouts included with bindings; none of these layouts has any.
     */
    protected static class IncludedLayouts {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return root;
    }

    protected void setRootTag(View view) {
        // The binding is kept in a weak map keyed by view, not in the library's keyed view tag.
        BINDINGS.put(view, this);
    }

    /**
     * Runs executeBindings once on the main thread, however often it is asked for before.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // Posts the rebind whatever state the lifecycle owner is in. The library waits until the
        // owner is at least started.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    pendingRebind = false;
                }
                executeBindings();
            }
        });
    }

    /**
     * Observes the LiveData behind a local field, replacing what the field observed before.
     * Returns whether the registration changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> data) {
        if (liveData[localFieldId] == data) {
            return false;
        }
        stopObserving(localFieldId);
        liveData[localFieldId] = data;
        if (data != null && lifecycleOwner != null) {
            observe(localFieldId);
        }
        return true;
    }

    /**
     * Fields registered before the owner arrives are observed now.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        for (int i = 0; i < liveData.length; i++) {
            if (liveData[i] != null) {
                stopObserving(i);
                observe(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void observe(final int localFieldId) {
        final LiveData<Object> data = (LiveData<Object>) liveData[localFieldId];
        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
                if (onFieldChange(localFieldId, data, 0)) {
                    requestRebind();
                }
            }
        };
        observers[localFieldId] = observer;
        data.observe(lifecycleOwner, observer);
    }

    @SuppressWarnings("unchecked")
    private void stopObserving(int localFieldId) {
        if (liveData[localFieldId] != null && observers[localFieldId] != null) {
            ((LiveData<Object>) liveData[localFieldId]).removeObserver((Observer<Object>) observers[localFieldId]);
        }
        observers[localFieldId] = null;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    /**
     * Fills the bindings array: the root (tag "layout/…_0") and views tagged "binding_N" go to
     * their number, other views to the slot their id has in viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored here, while the library also maps the views of included
        // layouts.
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String && (((String) tag).startsWith("layout/") || ((String) tag).startsWith("binding_"))) {
            String name = (String) tag;
            bindings[Integer.parseInt(name.substring(name.lastIndexOf('_') + 1))] = view;
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    /**
     * The binding already made for the view, else a new one.
     */
    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        ViewDataBinding binding = BINDINGS.get(view);
        return binding != null ? binding : DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }
}
