/*
 * Sends API requests on a background thread pool and merges identical calls that are still in
 * flight. Each public method fills an ApiRequest and passes it to submit. submit derives a key
 * with RequestKeys.buildKey, then, under the instance lock, either reuses the pending ResultFuture
 * for that key or creates and registers a new one and hands a RequestRunnable to the executor. The
 * runnable answers from the response cache when one is enabled and holds a body; otherwise it
 * calls the dispatcher. In its finally block it removes the key, so a later identical call starts
 * a fresh request. Caller listeners go on the shared future, so callers that share a key share one
 * result.
 */
package jp.elvivan.android.sdk.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import jp.elvivan.android.sdk.token.client.impl.DefaultRequestDispatcher;
import jp.elvivan.android.sdk.api.ApiClient;
import jp.elvivan.android.sdk.api.ApiRequestFuture;
import jp.elvivan.android.sdk.api.ApiRequestFutureListener;
import jp.elvivan.android.sdk.api.ApiType;
import jp.elvivan.android.sdk.api.FutureStatus;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.model.Groups;
import jp.elvivan.android.sdk.model.Otp;
import jp.elvivan.android.sdk.model.PostEventResult;
import jp.elvivan.android.sdk.model.Profile;
import jp.elvivan.android.sdk.model.Users;

/**
 * <p>
 * LINE Platform API向けのクライアント実装クラスです.
 * 各リクエストは、本クライアントクラス上で一意の文字列をもつリクエストキーにより識別されます。
 * これは同一リクエスト処理が短時間に重複して呼び出された場合に、後発リクエストは待ち合わせるようにするためです。
 * </p>
 * 
 */
public final class ApiClientImpl implements ApiClient {
    
    /**
     * Keys begin with the type ordinal, so requests of different types get different prefixes; the
     * suffix decides which calls of the same type are merged.
     */
    public final static class RequestKeys {
        
        /**
         * Static and atomic, so every client instance and every concurrent caller draws a distinct
         * number from one shared sequence.
         */
        private final static AtomicInteger idCounter = new AtomicInteger(0);
        
        /**
         * リクエストの状態を表すキーを構築します。
         * 
         * @param request API呼び出しのためリクエストデータ
         * @return {@link ApiRequest}をもとに構築されたキー文字列
         */
        public final static String buildKey (ApiRequest request) {
            // A null request yields a null key; submit never calls this with null because it
            // rejects null first.
            String key = null;
            if (request != null) {
                final ApiType type = request.type;
                final StringBuilder builder = new StringBuilder(
                        String.valueOf(type.ordinal()));
                switch (type) {
                
                // キーはリクエスト種別のみ
                case GET_ACCESS_TOKEN:
                case GET_MY_PROFILE:
                case GET_OTP:
                case LOGOUT:
                case REFRESH_ACCESS_TOKEN:
                    // Arguments are not part of these keys. For example, two getAccessToken calls
                    // with different tokens made while the first is pending share one request and
                    // receive its result.
                    break;
                
                // キーに実変数を含めることで引数ごとに重複排除がEnableになるリクエスト
                case GET_FAVORITE_FRIENDS:
                case GET_FRIENDS:
                case GET_SAME_CHANNEL_FRIENDS:
                case GET_GROUPS:
                case GET_GROUP_MEMBERS:
                    // Example: getGroupMembers("g1", 1, 800) gives "<ordinal>_g1_1_500", because
                    // limit is clamped before the key is built. getGroups sets no group id, so
                    // "null" is appended.
                    builder.append("_").append(request.getGroupId())
                            .append("_").append(request.getOffset())
                            .append("_").append(request.getLimit());
                    break;
                
                case UPLOAD_PROFILE_IMAGE:
                    // Two uploads of the same path made while the first is pending share one
                    // request; different paths run separately.
                    builder.append("_").append(request.getImagePath());
                    break;
                
                // 呼び出しごとに必ず新規リクエストとして発行するもの
                default:
                    // Types reaching this branch, such as GET_PROFILES and POST_EVENT, get a new
                    // number on each call, so they are never merged even with identical arguments.
                    builder.append("_").append(idCounter.getAndIncrement());
                    break;
                }
                key = builder.toString();
            }
            return key;
        }
        
    }
    
    /**
     * ApiRequestFutureを既定で付与するためのラッパリスナークラス。
     * 
     * @param <RO> 期待するレスポンス種別
     */
    private final static class ResponseCacheListener<RO> implements
            ApiRequestFutureListener<RO> {
        
        private final ApiRequest request;
        
        private final ResponseCache responseCache;
        
        ResponseCacheListener (final ApiRequest request,
                final ResponseCache responseCache) {
            this.request = request;
            this.responseCache = responseCache;
        }
        
        /**
         * Completes without doing anything on every status, so registering this listener leaves
         * the future's result and the other listeners unaffected.
         */
        @Override
        public final void requestComplete (ApiRequestFuture<RO> future) {
            if (future.getStatus() == FutureStatus.SUCCESS) {
                if (future.getResponseObject() != null) {
                    // 正常完了時も追加の処理は行わない
                }
            }
        }
        
    }
    
    /**
     * Runs one request on a pool thread and completes the future that every caller sharing its key
     * is holding.
     */
    private final class RequestRunnable<RO> implements Runnable {
        
        private final String key;
        
        private final ApiRequest request;
        
        private final ResultFuture<RO> future;
        
        RequestRunnable (final String key, final ApiRequest request,
                final ResultFuture<RO> future) {
            this.key = key;
            this.request = request;
            this.future = future;
        }
        
        @Override
        public final void run () {
            try {
                try {
                    // Any failure while reading the cache is swallowed, so a broken cache falls
                    // back to the dispatcher rather than failing the request.
                    final ResponseCache responseCache = ApiClientImpl.this
                            .getResponseCache();
                    CachedResponse cache = null;
                    if (responseCache != null
                            && responseCache.isEnabled()) {
                        cache = responseCache.load();
                    }
                    // Only an entry with a non-null body counts as a hit. The early return still
                    // runs the outer finally, so the key is released.
                    if (cache != null && cache.body != null) {
                        future.complete((RO) cache.body);
                        return;
                    }
                }
                catch (Throwable e) {
                }
                try {
                    // The dispatcher is handed the future to complete; anything it throws is
                    // turned into a failure of that same future.
                    ApiClientImpl.this.dispatcher.dispatch(request, future);
                }
                catch (Throwable e) {
                    /*
                     * ディスパッチ中に発生した例外はすべて
                     * リクエストの失敗として取り扱う
                     */
                    future.fail(e);
                }
            } finally {
                // Runs after a cache hit, a dispatch or a failure alike. Without it the key would
                // stay mapped and every later call with that key would join the finished future.
                ApiClientImpl.this.removeFuture(key);
            }
        }
    }
    
    /**
     * 実行中リクエストキーと対応するリクエスト結果を保持します。
     */
    private final Map<String, ResultFuture<?>> pendingFutures = new HashMap<String, ResultFuture<?>>();
    
    /**
     * The cached pool starts a thread whenever none is idle, so requests never wait behind one
     * another in a queue.
     */
    private final Executor executor = Executors.newCachedThreadPool();
    
    /**
     * リクエスト実行用のディスパッチャを保持します
     */
    final RequestDispatcher dispatcher = new DefaultRequestDispatcher();
    
    /**
     * レスポンスキャッシュ用インタフェース<code>ResponseCache</code>の情報
     */
    private ResponseCache responseCache = null;
    
    // -------------------------------------------------------------------------
    // リクエスト実行本体
    // -------------------------------------------------------------------------
    
    /**
     * 
     * @param request APIリクエスト
     * @param listener リクエスト完了時に呼び出されるリスナー
     * @return リクエストに対応する<code>ResultFuture</code>インスタンス
     */
    private <RO> ApiRequestFuture<RO> submit (ApiRequest request,
            ApiRequestFutureListener<RO> listener) {
        // Rejected here because buildKey would return null and every null-keyed request would
        // share one map entry.
        if (request == null) {
            throw new IllegalArgumentException("request is null.");
        }
        ResultFuture<RO> future = null;
        // Built outside the lock because the only shared state it touches is the atomic counter.
        final String key = RequestKeys.buildKey(request);
        boolean startNewRequest = false;
        // The lock makes lookup and insert atomic, so two threads with the same key cannot both
        // start a request; removeFuture takes the same lock.
        synchronized (this) {
            try {
                // 同じキーのリクエストが既に実行されているかを確認する
                future = (ResultFuture<RO>) pendingFutures.get(key);
            } catch (Exception e) {
            }
            // 既存リクエストが見つからなければ新規発行
            if (future == null) {
                future = new ResultFuture<RO>();
                startNewRequest = true;
                // レスポンスキャッシュの設定を受けてリスナを登録
                if (responseCache != null && responseCache.isEnabled()) {
                    future.addListener(new ResponseCacheListener<RO>(request,
                            responseCache));
                }
                pendingFutures.put(key, future);
            }
        }
        if (startNewRequest) {
            // Started outside the lock so that queuing the work never blocks other submitters.
            executor.execute(new RequestRunnable<RO>(key, request, future));
        }
        if (listener != null) {
            // Added for new and joined requests alike, so a caller joining an in-flight request is
            // notified by the earlier caller's future.
            future.addListener(listener);
        }
        return future;
    }
    
    // -------------------------------------------------------------------------
    // 内部制御メソッド
    // -------------------------------------------------------------------------
    
    public final ResponseCache getResponseCache () {
        return responseCache;
    }
    
    /**
     * 指定されたキーの待機中リクエストを削除します。
     * 
     * @param key リクエストと対応するキー
     */
    final void removeFuture (String key) {
        // Synchronized on the same monitor as submit, so a removal cannot fall between another
        // thread's lookup and insert.
        synchronized (this) {
            pendingFutures.remove(key);
        }
    }
    
    // -------------------------------------------------------------------------
    // リクエスト発行メソッド
    // -------------------------------------------------------------------------
    
    @Override
    public final ApiRequestFuture<AccessToken> getAccessToken (String token,
            String otp, ApiRequestFutureListener<AccessToken> listener) {
        ApiRequest request = new ApiRequest(ApiType.GET_ACCESS_TOKEN);
        request.setToken(token);
        // The one-time password travels in the request's secret field.
        request.setSecret(otp);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<Users> getFavoriteFriends (int offset, int limit,
            ApiRequestFutureListener<Users> listener) {
        // Unlike getGroups and getGroupMembers, offset and limit pass through unclamped and become
        // part of the key as given.
        ApiRequest request = new ApiRequest(ApiType.GET_FAVORITE_FRIENDS);
        request.setOffset(offset);
        request.setLimit(limit);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<Users> getFriends (int offset, int limit,
            ApiRequestFutureListener<Users> listener) {
        ApiRequest request = new ApiRequest(ApiType.GET_FRIENDS);
        request.setOffset(offset);
        request.setLimit(limit);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<Users> getFriends (String[] userIds,
            ApiRequestFutureListener<Users> listener) {
        // Uses the GET_PROFILES type, which falls to the default key branch, so each call gets its
        // own request.
        ApiRequest request = new ApiRequest(ApiType.GET_PROFILES);
        request.setUserIds(userIds);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<GroupMembers> getGroupMembers (
            String groupId, int offset, int limit,
            ApiRequestFutureListener<GroupMembers> listener) {
        ApiRequest request = new ApiRequest(ApiType.GET_GROUP_MEMBERS);
        request.setGroupId(groupId);
        // Offsets below 1 become 1, and limits are clamped to 1..500. For example, offset -3 with
        // limit 0 is sent as 1 and 1, and limit 800 as 500.
        offset = offset > 0 ? offset : 1;
        request.setOffset(offset);
        limit = limit > 0 ? limit : 1;
        limit = limit > 500 ? 500 : limit;
        request.setLimit(limit);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<Groups> getGroups (int offset, int limit,
            ApiRequestFutureListener<Groups> listener) {
        ApiRequest request = new ApiRequest(ApiType.GET_GROUPS);
        // Same clamping as getGroupMembers, so getGroups(0, 1000) and getGroups(1, 500) share one
        // key and can be merged.
        offset = offset > 0 ? offset : 1;
        request.setOffset(offset);
        limit = limit > 0 ? limit : 1;
        limit = limit > 500 ? 500 : limit;
        request.setLimit(limit);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<Profile> getMyProfile (
            ApiRequestFutureListener<Profile> listener) {
        return submit(new ApiRequest(ApiType.GET_MY_PROFILE), listener);
    }
    
    @Override
    public final ApiRequestFuture<Otp> getOtp (
            ApiRequestFutureListener<Otp> listener) {
        return submit(new ApiRequest(ApiType.GET_OTP), listener);
    }
    
    @Override
    public final ApiRequestFuture<Users> getSameChannelFriend (int offset, int limit,
            ApiRequestFutureListener<Users> listener) {
        ApiRequest request = new ApiRequest(ApiType.GET_SAME_CHANNEL_FRIENDS);
        request.setOffset(offset);
        request.setLimit(limit);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<String> logout (String mid,
            ApiRequestFutureListener<String> listener) {
        ApiRequest request = new ApiRequest(ApiType.LOGOUT);
        // The mid argument is carried in the request's access-token field.
        request.setAccessToken(mid);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<PostEventResult> postEvent (String[] to,
            int toChannel, String eventKey, Map<String, Object> eventData,
            Map<String, Object> eventTargetIdSource,
            ApiRequestFutureListener<PostEventResult> listener) {
        // POST_EVENT keys are unique per call, so repeated posts with identical data are all sent.
        ApiRequest request = new ApiRequest(ApiType.POST_EVENT);
        request.setUserIds(to);
        request.setEventType(toChannel);
        request.setEventName(eventKey);
        request.setMessages(eventData);
        request.setExtras(eventTargetIdSource);
        return submit(request, listener);
    }
    
    @Override
    public final ApiRequestFuture<String> uploadProfileImage (
            String imageFilePath, ApiRequestFutureListener<String> listener) {
        ApiRequest request = new ApiRequest(ApiType.UPLOAD_PROFILE_IMAGE);
        request.setImagePath(imageFilePath);
        return submit(request, listener);
    }
    
}
