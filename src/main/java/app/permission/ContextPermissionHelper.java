/*
 * Decides whether a permission rationale should be shown for any of several permissions, using the
 * wrapped Context. An Activity context is asked directly. Any other Context is handled by
 * reflection: a shouldShowRequestPermissionRationale(String) method is looked up on the
 * PackageManager's runtime class and invoked once per permission. Both paths return true at the
 * first permission that needs a rationale, and false for null or empty input.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class ContextPermissionHelper extends  PermissionHelper{
    public Context context;
    public ContextPermissionHelper(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean shouldShowRationale(String... perms)
    {
        boolean result =  false;
        PackageManager packageManager = context.getPackageManager();
        // The Activity path never reaches the reflective code below; it returns here with the
        // loop's result.
        if(context instanceof Activity)
        {
           if(perms!=null)
           {
               for(String perm:perms)
               {
                   if(((Activity)context).shouldShowRequestPermissionRationale(perm))
                   {
                       result =true;
                       break;
                   }
               }
           }
            return result;
        }
        else
        {
            if(perms!=null)
            {

                Method method =null;
                for(String perm:perms)
                {
                    try
                    {
                        // The reflected Method is looked up on the first permission only and
                        // reused for the rest of the loop.
                        if(method==null)
                        {
                            method = packageManager.getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
                            if(!method.isAccessible())
                            {
                                method.setAccessible(true);
                            }
                        }
                        //invoke 方法第一个参数obj 是Method 反射的实例对象
                        if((Boolean) method.invoke(packageManager, perm))
                        {
                            result = true;
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure makes the whole call return false, even when only a later
                        // permission fails. Failures include the method not being found, an access
                        // or invocation error, or a null result that cannot be unboxed to boolean.
                        return  false;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Context getContext()
    {
        return context;
    }
}
