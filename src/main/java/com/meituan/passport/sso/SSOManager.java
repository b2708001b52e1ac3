/*
 * Discovers other installed apps exposing a remote single-sign-on service, reads the account each
 * one holds and collects the ones the server confirms. observeSSOInfos must be called first: it
 * creates the subject every result goes to, then resolves services on the io scheduler and binds
 * each with a two-second timer. A connected service's info is exchanged for a share login through
 * the account API, merged with the returned profile and added to ssoInfos. Waiting slots live in
 * pendingIndices, and the list is emitted once that set empties, by the last login or the last
 * timeout.
 */
package com.meituan.passport.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SSOManager {

    private static final String                 TAG = "f";

    private                 Context             context;
    private                 AccountApi          accountApi;
    /**
     * Set by release; once true, late connections are dropped and timeouts no longer emit.
     */
    private                 boolean             stopped;

    /**
     * Accounts collected so far, unique by id; subscribers receive this Vector itself, so later
     * additions and clears show through.
     */
    private                 Vector<SSOInfo>     ssoInfos = new Vector<>();
    /**
     * Indices into the bound intent list whose answer is still awaited; an index leaves on merge,
     * timeout or disconnect.
     */
    private                 HashSet<Integer>    pendingIndices = new HashSet<>();
                            rx.subjects.PublishSubject<List<SSOInfo>> resultSubject;

    public SSOManager(Context context) {
        this.context = context.getApplicationContext();
        accountApi = AccountApiProvider.getAccountApi();
        stopped = false;
    }

    public rx.Observable<List<SSOInfo>> observeSSOInfos() {
        // A new subject per call, so a second call sends later results only to the new
        // subscribers.
        resultSubject = rx.subjects.PublishSubject.create();
        queryRemoteServices();
        return resultSubject;
    }

    private void queryRemoteServices() {
        Intent intent = new Intent("com.meituan.android.intent.action.remotessoservice");
        rx.Observable.create(ServiceQueryAction.create(this, intent))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .filter(NonEmptyListFilter.getInstance())
                .subscribe(RxUtils.toSubscriber(BindServicesAction.create(this)));
    }

    void emitServices(Intent intent, rx.Subscriber subscriber) {
        subscriber.onNext(findSSOServices(context, intent));
    }

    synchronized void bindServices(List<Intent> intents) {
        for (int i = 0; i < intents.size(); i++) {
            Intent intent = intents.get(i);
            // Creating the connection also starts the timer for slot i, even if binding then
            // fails; that timer later finds i not pending and does nothing.
            ServiceConnection conn =  createConnection(i);
            boolean bind = false;
            try {
                // a service this app is not allowed to bind to is skipped
                bind = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            } catch (SecurityException ignored) { }
            if (intent != null && bind) {
                // Only slots that actually bound are awaited, so a refused or denied service never
                // holds back the result.
                pendingIndices.add(i);
            }
        }
    }

    @NonNull
    private ServiceConnection createConnection(final int index) {
        rx.Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribe(RxUtils.toSubscriber(ConnectionTimeoutAction.create(this, index)));
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Slot already timed out or manager released: the service is let go without
                // reading anything.
                if (!stopped && isPending(index)) {
                    IRemoteSSOService remoteService = IRemoteSSOService.Stub.asInterface(service);
                    SSOInfo info = null;
                    try {
                        info = remoteService.getSSOInfo();
                        if (info != null) {
                            // Tags the info with the answering app's package, taken from the
                            // component name.
                            info.packagename = name.getPackageName();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        // Unbinding in finally frees the service even when the call fails; a null
                        // info then reaches loginWithSSOInfo and is ignored there, leaving the
                        // slot to its timer.
                        context.unbindService(this);
                        loginWithSSOInfo(info, index);
                    }
                } else {
                    context.unbindService(this);
                    removePending(index);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                removePending(index);
            }
        };
    }

    private synchronized boolean isPending(int index) {
        return pendingIndices.contains(index);
    }

    private synchronized void removePending(int index) {
        pendingIndices.remove(index);
    }

    /**
     * Example: slots 0, 1 and 2 bound, 0 and 1 merged; when 2 times out the set empties and the
     * two collected accounts are emitted.
     */
    synchronized void onConnectionTimeout(int index, Long aLong) {
        if (pendingIndices.contains(index)) {
            pendingIndices.remove(index);
            // Emits only when this timeout removed the last slot and there is something to show.
            if (pendingIndices.size() == 0 && !CollectionUtils.isEmpty(ssoInfos) && !stopped) {
                resultSubject.onNext(ssoInfos);
            }
        }
    }

    private void loginWithSSOInfo(SSOInfo ssoInfo, int index) {
        // A null info, an empty token or an id already collected skips the login, so the slot
        // stays pending until its timer removes it.
        if (ssoInfo != null && !ssoInfo.isEmptyToken() && !containsSSOInfo(ssoInfo)) {
            // Share login, keep available results, merge the profile and clear the slot, then
            // publish only if no slot is pending any more.
            rx.Observable.just(ssoInfo.token)
                    .flatMap(TokenShareLoginFunc.create(this))
                    .filter(AvailableSSOFilter.getInstance())
                    .filter(MergeSSOInfoFunc.create(this, ssoInfo, index))
                    .filter(NoPendingBindingFunc.create(this))
                    .subscribe(RxUtils.toSubscriber(PublishSSOInfoAction.create(this)));
        }
    }

    rx.Observable loginByToken(String token) {
        return RxUtils.toObservable(ShareLoginFunc.create(this, token));
    }

    rx.Observable requestShareLogin(String token, String requestCode, String clientId) {
        return accountApi.shareLoginV2(token, requestCode, clientId);
    }

    synchronized Boolean mergeSSOInfo(SSOInfo ssoInfo, int index, SSOInfo info) {
        // ssoInfo comes from the remote service and keeps its token, id and package; only these
        // profile fields are taken from the server result.
        ssoInfo.nickname = info.nickname;
        ssoInfo.username = info.username;
        ssoInfo.mobile = info.mobile;
        // The slot is cleared even if the account is then rejected for an empty mobile number.
        pendingIndices.remove(index);
        // True whenever anything has been collected, so a rejected account still lets an earlier
        // non-empty list through.
        return addSSOInfo(ssoInfo);
    }

    synchronized Boolean isAllUnbound(SSOInfo info) {
        return pendingIndices.size() == 0;
    }

    void publishSSOInfos(SSOInfo info) {
        resultSubject.onNext(ssoInfos);
    }

    private synchronized boolean addSSOInfo(SSOInfo ssoInfo) {
        // An account without a mobile number, or whose id is already present, is not added.
        if (!TextUtils.isEmpty(ssoInfo.mobile) && !containsSSOInfo(ssoInfo)) {
            ssoInfos.add(ssoInfo);
        }
        return ssoInfos.size() > 0;
    }

    private synchronized boolean containsSSOInfo(SSOInfo ssoInfo) {
        if (CollectionUtils.isEmpty(ssoInfos)) {
            return false;
        }
        for (SSOInfo item : ssoInfos) {
            if (item.id == ssoInfo.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the manager stopped and empties both shared collections; connections arriving later
     * only unbind.
     */
    public synchronized void release() {
        stopped = true;
        pendingIndices.clear();
        ssoInfos.clear();
    }

    /**
     * 查找所有可用Remote SSO Service
     *
     * @param context Application Context
     * @return SSO Service的Intent列表
     */
    public static List<Intent> findSSOServices(Context context, Intent action) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(action, 0);
        // No match yields an empty immutable list; if the only match is this app itself, an empty
        // ArrayList is returned instead.
        if (infos != null && infos.size() != 0) {
            List<Intent> list = new ArrayList<>();
            for (ResolveInfo info : infos) {
                String pkgName = info.serviceInfo.packageName;
                if (context.getPackageName().equals(pkgName)) { // exclude itself
                    continue;
                }
                String clsName = info.serviceInfo.name;
                ComponentName name = new ComponentName(pkgName, clsName);
                // Each intent keeps the action but names one component explicitly, which
                // bindService requires on newer Android versions.
                Intent intent = new Intent(action);
                intent.setComponent(name);
                list.add(intent);
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }
}
