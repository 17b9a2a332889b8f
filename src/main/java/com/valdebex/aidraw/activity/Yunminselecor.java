/*
 * Picks a working server base URL by probing candidate hosts in order. getyuing first requests the
 * backup-host list. On success it caches the response, turns its hosts into https URLs, appends
 * six built-in hosts and probes them on a new thread. On error it probes only the built-in hosts,
 * and after a success it requests the list again just to cache it. getsevices tries urllist at
 * urlpossion, stores the first URL that answers 200 under "BASE_SERVER_URL", and advances and
 * recurses on failure until the list runs out.
 */
package com.valdebex.aidraw.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.entity.Yunmingentity;
import com.valdebex.aidraw.utils.Getmtdate;
import com.valdebex.aidraw.utils.SharedUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Yunminselecor {
    /**
     * Lazily created singleton; urlpossion and urllist are instance state shared by every getyuing
     * call on it.
     */
    private static Yunminselecor yunminselecor;
    private int urlpossion=0;
    private List<String> urllist=new ArrayList<>();
    public static Yunminselecor getInstance() {
        if (yunminselecor == null) {
            synchronized (Object.class) {
                if (yunminselecor == null) {
                    yunminselecor = new Yunminselecor();
                }
            }
        }
        return yunminselecor;
    }
    /**
     * Bound to the looper of the thread that first calls getInstance, which is the UI thread when
     * reached from the welcome screen's runnable. getsevices runs on worker threads and posts its
     * callbacks through it.
     */
    private Handler handler1=new Handler();
    public void getyuing(final OnClickListeners onClickListeners) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", "39");
        Getmtdate.getmktdate("/Publicapi/User/getBeiyongHost", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                urllist.add("https://host-a.example");
                urllist.add("https://host-b.example");
                urllist.add("https://host-c.example");
                urllist.add("https://host-d.example");
                urllist.add("https://host-e.example");
                urllist.add("https://host-f.example");
                Log.d("print", getClass().getSimpleName() + ">>>>------集合------->" + urllist.toString());
                // Probing uses blocking HttpURLConnection calls, so it runs off the caller's
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                      getsevices(urllist, new OnClickListeners() {
                          @Override
                          public void onsuccess(String url) {
                              // The success is forwarded first; the backup-host request that
                              // follows only caches its answer under "Yunmingentity".
                              onClickListeners.onsuccess(url);
                              JSONObject jsonObject = new JSONObject();
                              jsonObject.put("joinType", "39");
                              Getmtdate.getmktdate("/Publicapi/User/getBeiyongHost", jsonObject.toString(), new Getmtdate.OndateListener() {
                                  @Override
                                  public void onCompleted() {

                                  }

                                  @Override
                                  public void onError(Throwable e) {

                                  }

                                  @Override
                                  public void onNext(String u) {
                                      Log.d("print", getClass().getSimpleName() + ">>>>-------备用域名------>" + u);
                                      SharedUtil.putString("Yunmingentity",u);
                                  }
                              });
                          }

                          @Override
                          public void onerror() {
                              onClickListeners.onerror();
                          }
                      });
                    }
                }.start();
            }
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String t) {
                Log.d("print", getClass().getSimpleName() + ">>>>-------备用域名------>" + t);
                SharedUtil.putString("Yunmingentity",t);
                Gson gson = new Gson();
                Log.d("print", getClass().getSimpleName() + ">>>>---Yunmingentity---------->" + SharedUtil.getString("Yunmingentity"));
                Yunmingentity yunmingentity= gson.fromJson(SharedUtil.getString("Yunmingentity"),Yunmingentity.class);
                for (Yunmingentity.InfoBean infoBean :yunmingentity.getInfo()){
                    urllist.add("https://"+infoBean.getHost());
                }
                urllist.add("https://host-a.example");
                urllist.add("https://host-b.example");
                urllist.add("https://host-c.example");
                urllist.add("https://host-d.example");
                urllist.add("https://host-e.example");
                urllist.add("https://host-f.example");
                Log.d("print", getClass().getSimpleName() + ">>>>------集合------->" + urllist.toString());
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        getsevices(urllist, onClickListeners);
                    }
                }.start();
            }
        });
    }

    public interface OnClickListeners {
        void onsuccess(String url);

        void onerror();
    }

    public void getsevices(final List<String> urllist, final OnClickListeners onClickListeners) {
        // The list is exhausted once urlpossion passes the last index; with six entries,
        // urlpossion 6 > 5 triggers onerror on the handler's thread.
        if (urlpossion>urllist.size()-1){
            Log.d("print", getClass().getSimpleName() + ">>>>----域名全部不可以用--------->"  );
            handler1.post(new Runnable() {
                @Override
                public void run() {
                   onClickListeners.onerror();
                }
            });
            return;
        }
        Log.d("print", getClass().getSimpleName() + ">>>>----域名--------->"+urlpossion+urllist.get(urlpossion));
        try {
            URL url = new URL(urllist.get(urlpossion));
            HttpURLConnection openConnection = (HttpURLConnection) url.openConnection();
            openConnection.connect();
            // Only status 200 counts as usable; any other status advances to the next entry.
            if(openConnection.getResponseCode()==200){
                openConnection.disconnect();
                Log.d("print", getClass().getSimpleName() + ">>>>----域名可以用--------->" + urllist.get(urlpossion));
                // The URL is saved before the callback is posted, so it is already stored when
                // onsuccess runs.
                SharedUtil.putString("BASE_SERVER_URL",urllist.get(urlpossion));
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        onClickListeners.onsuccess(urllist.get(urlpossion));
                    }
                });
            }else {
                urlpossion++;
                Log.d("print", getClass().getSimpleName() + ">>>>----域名不可以用--------->" + openConnection.getResponseCode());
                openConnection.disconnect();
                getsevices(urllist,onClickListeners);
                 }
        }catch (Exception e){
            // A malformed URL or a failed connection advances to the next entry, the same as a
            // non-200 reply.
            e.printStackTrace();
            urlpossion++;
            Log.d("print", getClass().getSimpleName() + ">>>>----域名不可以用----- e.---->" + e);
            getsevices(urllist,onClickListeners);
        }

    }

    /**
     * 判断是否是主线程
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
