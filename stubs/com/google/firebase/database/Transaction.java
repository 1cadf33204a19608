// Stand-in for Firebase Realtime Database's Transaction: the handler and result of DatabaseReference.runTransaction.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        /** What the transaction stores. */
        final Object node;

        Result(Object node) {
            this.node = node;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData.rootNode());
    }
}
