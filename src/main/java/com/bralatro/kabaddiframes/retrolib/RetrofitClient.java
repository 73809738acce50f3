package com.bralatro.kabaddiframes.retrolib;

import b.ac;
import b.u;
import b.x;

import com.bralatro.kabaddiframes.utils.AppConfig;

import e.m;

import java.io.IOException;
import java.net.Proxy;

public class RetrofitClient {
    private static m retrofit;

    /**
     * Built on the first call and reused afterwards. AppConfig.serverBaseUrl is read on every call
     * but only used at that first build, so a later change has no effect.
     */
    public static m getRetrofit() {
        String url = AppConfig.serverBaseUrl;


        if (retrofit == null) {
            x client = new x.a_2()
                    .a(Proxy.NO_PROXY)
                    .a(new u() {
                        @Override
                        public ac a(u.a_2 chain) throws IOException {
                            // Each request is rebuilt with X-Requested-With set to
                            // AppConfig.appPackageName.
                            return chain.a(chain.a()
                                    .e()
                                    .b("X-Requested-With", AppConfig.appPackageName)
                                    .a());
                        }
                    })
                    .a();

            retrofit = new m.a_2()
                    .a(url)
                    .a(e.a.a.a_2.a())
                    .a(client)
                    .a();
        }
        return retrofit;
    }
}
