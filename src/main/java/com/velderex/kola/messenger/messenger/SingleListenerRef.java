/*
 * Wraps a Firebase DatabaseReference for one path and tracks at most one value listener and one
 * child listener on it. Each setter detaches the listener it held before attaching the new one, so
 * repeated calls never stack listeners, and removeALlListener detaches both.
 */
package com.velderex.kola.messenger.messenger;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SingleListenerRef {

    private DatabaseReference databaseReference;
    private ValueEventListener eventListener;
    private ChildEventListener chilEvent;

    public SingleListenerRef(String ref) {

        // Resolves the path against the default FirebaseDatabase instance; no listener is attached
        // until a setter runs.
        databaseReference = FirebaseDatabase.getInstance().getReference(ref);
    }


    public void setEventListener(ValueEventListener eventListener) {
        if(this.eventListener != null){
            databaseReference.removeEventListener(this.eventListener);
        }
        this.eventListener = eventListener;
        databaseReference.addValueEventListener(this.eventListener);
    }

    public void setChilEvent(ChildEventListener chilEvent) {
        if(this.chilEvent != null){
            databaseReference.removeEventListener(this.chilEvent);
        }
        this.chilEvent = chilEvent;
        databaseReference.addChildEventListener(this.chilEvent);
    }

    public void removeALlListener(){
        if(this.eventListener != null){
            databaseReference.removeEventListener(this.eventListener);

        }
        if(this.chilEvent != null){
            databaseReference.removeEventListener(this.chilEvent);
        }


    }
    /**
     * Detaches only the value listener; a child listener set through setChilEvent stays active.
     */
    public void removeEventListener(){
        if(this.eventListener != null){
            databaseReference.removeEventListener(this.eventListener);

        }
    }
    public void setValue(Object data){
        databaseReference.setValue(data);
    }
    /**
     * Returns an untracked child reference, so listeners added to it are not removed by
     * removeALlListener.
     */
    public DatabaseReference child(String data){
       return databaseReference.child(data);
    }
}
