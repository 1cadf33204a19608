/*
 * Caches one SingleListenerRef per tag and path in a static map, so callers that pass the same
 * pair share a single Firebase reference and its listeners. The map is created on the first getRef
 * call, and destroyReference detaches the entry's listeners before dropping it.
 */
package com.velderex.kola.messenger.messenger;

import java.util.HashMap;
import java.util.Map;

public class SingleDatabaseReference {
   private static Map<String,SingleListenerRef> referenceMap;
    public  static SingleListenerRef getRef(String tag,String url){
        if(referenceMap == null){
            referenceMap = new HashMap<>();
        }
        if(referenceMap.containsKey(tag+url)){
            return referenceMap.get(tag+url);
        } else {
            SingleListenerRef singleListenerRef = new SingleListenerRef(url);
            referenceMap.put(tag+url,singleListenerRef);
            return singleListenerRef;
        }
    }
    /**
     * Returns false before any getRef call, since the map is then still null.
     */
    public  static boolean isExists(String tag,String url){
        if(referenceMap != null){
            return  (referenceMap.containsKey(tag+url));
        }else {
            return false;
        }

    }
    public static void destroyReference(String tag,String url){
        if(referenceMap != null){
            if(referenceMap.containsKey(tag+url)){
                referenceMap.get(tag+url).removeALlListener();
                referenceMap.remove(tag+url);
            }
        }
    }
}
