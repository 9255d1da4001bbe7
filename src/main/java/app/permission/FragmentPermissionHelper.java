/*
 * Answers the rationale question for a Fragment. It returns true at the first permission for which
 * the Fragment reports a rationale, and false for null or no matches. getContext passes through
 * whatever Context the Fragment currently has.
 */
package app.permission;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class FragmentPermissionHelper extends PermissionHelper
{

    public Fragment fragment;

    public FragmentPermissionHelper(Fragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldShowRationale(String... perms)
    {
        boolean result = false;
        if(perms!=null){
            for(String perm: perms){
                if(fragment.shouldShowRequestPermissionRationale(perm)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }
}
