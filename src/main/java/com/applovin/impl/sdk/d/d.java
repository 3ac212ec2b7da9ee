/*
 * Records timing and size figures for one ad into an event builder from sdk.ac().a(ad), each call
 * chaining keyed values from b and ending with a(). The instance methods share the start, display
 * and ready timestamps under one lock. a() sets startTimeMillis only when the ad's creation time
 * is positive, and the elapsed values from b(), c(), d(), e() and f() are added only once that
 * start is set. The static a(...) overloads get a fresh builder on each call and do nothing when
 * any argument is null.
 */
package com.applovin.impl.sdk.d;

import android.annotation.TargetApi;
import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.impl.sdk.ad.AppLovinAdImpl;
import com.applovin.impl.sdk.n;
import com.applovin.impl.sdk.utils.h;

public class d
{
    private final n sdk;
    private final g timer;
    /**
     * Builder tied to this ad; every instance method adds values to it and then calls a() on it.
     */
    private final c.a eventBuilder;

    /**
     * Guards startTimeMillis, displayTimeMillis and readyTimeMillis, which several methods read
     * and write from possibly different threads.
     */
    private final Object lock = new Object();

    private final long createdAtMillis;

    /**
     * Zero until the first b() call; any value below 1 counts as unset.
     */
    private long displayTimeMillis;
    private long readyTimeMillis;
    private long startTimeMillis;

    public d( AppLovinAdImpl ad, n sdk )
    {
        if ( ad == null )
        {
            throw new IllegalArgumentException( "No ad specified" );
        }

        if ( sdk == null )
        {
            throw new IllegalArgumentException( "No sdk specified" );
        }

        this.sdk = sdk;
        this.timer = sdk.T();
        this.eventBuilder = sdk.ac().a( ad );

        // The ad source is stored as its enum ordinal, so reordering that enum changes the
        // recorded numbers.
        this.eventBuilder.a( b.a, ad.getSource().ordinal() ).a();
        this.createdAtMillis = ad.getCreatedAtMillis();
    }

    public static void a(final long startTimeMillis, final AppLovinAdBase ad, final n sdk)
    {
        if ( ad != null && sdk != null )
        {
            sdk.ac().a( ad ).a( b.b, startTimeMillis ).a();
        }
    }

    public static void a(final AppLovinAdBase ad, final n sdk)
    {
        if ( ad != null && sdk != null )
        {
            sdk.ac().a( ad )
                    .a( b.c, ad.getFetchLatencyMillis() )
                    .a( b.d, ad.getFetchResponseSize() )
                    .a();
        }
    }

    /**
     * Adds the milliseconds since startTimeMillis under the given key: a start of 1000 and a
     * current time of 1750 gives 750. Nothing is added before a() has set the start.
     */
    private void a(final b spinStat)
    {
        synchronized ( lock )
        {
            if ( startTimeMillis > 0 )
            {
                final long elapsedMillis = System.currentTimeMillis() - startTimeMillis;
                eventBuilder.a( spinStat, elapsedMillis ).a();
            }
        }
    }

    public static void a(final e stats, final AppLovinAdBase ad, final n sdk)
    {
        if ( ad != null && sdk != null && stats != null )
        {
            sdk.ac().a( ad )
                    .a( b.e, stats.c() )
                    .a( b.f, stats.d() )
                    .a( b.u, stats.g() )
                    .a( b.v, stats.h() )
                    .a( b.w, stats.b() ? 1L : 0L )
                    .a();
        }
    }

    @TargetApi(24)
    public void a()
    {
        final long adLoadDelayMs = timer.a( f.b );
        final long adLoadTime = timer.a( f.d );

        // These timer values are added outside the lock and are kept even when createdAtMillis is
        // not positive.
        eventBuilder.a( b.j, adLoadDelayMs ).a( b.i, adLoadTime );

        synchronized ( lock )
        {
            // A non-positive creation time leaves startTimeMillis at 0, which suppresses b()'s
            // display delay and every elapsed value from the private a(b).
            if ( createdAtMillis > 0 )
            {
                startTimeMillis = System.currentTimeMillis();

                final long appLoadTimeMillis = startTimeMillis - sdk.O();
                final long totalTimeMillis = startTimeMillis - createdAtMillis;

                final long isTablet = h.a( sdk.L() ) ? 1 : 0;

                final Activity parentActivity = sdk.af().a();
                // com.applovin.impl.sdk.utils.g.f() is checked first, so isInMultiWindowMode is
                // only called when it passes and an activity is present; the flag is 1 only when
                // all three hold.
                final long isSplitScreen = com.applovin.impl.sdk.utils.g.f() && parentActivity != null && parentActivity.isInMultiWindowMode() ? 1 : 0;

                eventBuilder.a( b.h, appLoadTimeMillis )
                        .a( b.g, totalTimeMillis )
                        .a( b.p, isTablet )
                        .a( b.x, isSplitScreen );
            }
        }

        // Called even when the block above was skipped, so the timer values are passed on in every
        // case.
        eventBuilder.a();
    }

    public void a(long durationMillis)
    {
        eventBuilder.a( b.r, durationMillis ).a();
    }

    public void b()
    {
        synchronized ( lock )
        {
            // We just want to track the very first view.
            if ( displayTimeMillis < 1 )
            {
                displayTimeMillis = System.currentTimeMillis();

                // If b() runs before a(), the display time is still stored, so the display delay
                // is never recorded for this instance.
                if ( startTimeMillis > 0 )
                {
                    eventBuilder.a( b.m, displayTimeMillis - startTimeMillis ).a();
                }
            }
        }
    }

    public void b(final long videoWatchTimeMillis)
    {
        eventBuilder.a( b.q, videoWatchTimeMillis ).a();
    }

    public void c()
    {
        a( b.k );
    }

    public void c(final long fullScreenShowTimeMillis)
    {
        eventBuilder.a( b.s, fullScreenShowTimeMillis ).a();
    }

    public void d()
    {
        a( b.n );
    }

    public void d(final long closeTimeMillis)
    {
        synchronized ( lock )
        {
            // Only the first call with an argument of at least 1 sticks. A 0 or negative argument
            // is still added but leaves the field unset, so a later call adds again.
            if ( readyTimeMillis < 1 )
            {
                readyTimeMillis = closeTimeMillis;

                eventBuilder.a( b.t, closeTimeMillis ).a();
            }
        }
    }

    public void e()
    {
        a( b.o );
    }

    public void f()
    {
        a( b.l );
    }

    public void g()
    {
        eventBuilder.a( b.y ).a();
    }
}
