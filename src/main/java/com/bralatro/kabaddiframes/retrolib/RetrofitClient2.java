package com.bralatro.kabaddiframes.retrolib;

import b.ac;
import b.u;
import b.x;

import com.bralatro.kabaddiframes.utils.AppConfig;

import e.m;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class RetrofitClient2 {

    /**
     * A new client and builder are made on every call for the given url, and nothing is shared
     * with RetrofitClient. Callers should keep the returned service rather than call this
     * repeatedly.
     */
    public static <S> S createService(Class<S> serviceClass, String url) {
        x client = new x.a_2()
                .a(Proxy.NO_PROXY)
                .a(new u() {
                    @Override
                    public ac a(u.a_2 chain) throws IOException {
                        return chain.a(chain.a()
                                .e()
                                .b("X-Requested-With", AppConfig.appPackageName)
                                .a());
                    }
                }).a(30L, TimeUnit.SECONDS)
                .b(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.SECONDS)
                .a();


        m retrofit = new m.a_2()
                .a(url)
                .a(e.a.a.a_2.a())
                .a(client)
                .a();

        return retrofit.a(serviceClass);
    }

}
