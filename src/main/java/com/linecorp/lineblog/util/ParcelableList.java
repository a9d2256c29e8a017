package com.linecorp.lineblog.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;
import org.parceler.Parcels;

/**
 * A {@link java.util.List} which can be parceled even if the contained item type is generics.
 */
public class ParcelableList<T> extends ArrayList<T> {

    /**
     * Type of the item to be parceled.
     */
    private Class<T> itemType;

    /**
     * Gets type of the item contained in the list.
     *
     * @return type of the item contained in the list.
     */
    public Class<T> getItemType() {
        return itemType;
    }

    /**
     * Constructs an empty list with the specified type.
     *
     * @param itemType the type for this list.
     */
    public ParcelableList(Class<T> itemType) {
        super();
        setItemType(itemType);
    }

    /**
     * Constructs an empty list with the specified type and initial capacity.
     *
     * @param itemType the type for this list.
     * @param capacity the initial capacity of the list.
     */
    public ParcelableList(Class<T> itemType, int capacity) {
        super(capacity);
        setItemType(itemType);
    }

    /**
     * Constructs a list containing the elements of the specified collection, in the order
     * they are returned by the collection's iterator.
     *
     * @param itemType   the type for this list.
     * @param collection the collection whose elements are placed into this list.
     */
    public ParcelableList(Class<T> itemType, Collection<? extends T> collection) {
        super(collection);
        setItemType(itemType);
    }

    private void setItemType(Class<T> itemType) {
        if (!(itemType.isAnnotationPresent(Parcel.class)
                || Parcelable.class.isAssignableFrom(itemType)
                || Serializable.class.isAssignableFrom(itemType)
        )) {
            throw new IllegalArgumentException(
                    String.format("%s is not parcelable.", itemType.getName())
            );
        }

        this.itemType = itemType;
    }

    /**
     * Icepick bundler that wraps the list in SavedData, so the generic list goes through Parceler
     * with ParcelConverter doing the item handling.
     */
    public static class Bundler<T> implements icepick.Bundler<ParcelableList<T>> {

        @Parcel
        public static class SavedData<T> {
            @ParcelPropertyConverter(ParcelConverter.class)
            ParcelableList<T> list;
        }

        @Override
        public void put(String key, ParcelableList<T> list, Bundle bundle) {
            final Bundler.SavedData<T> savedData = new Bundler.SavedData<>();
            savedData.list = list;

            bundle.putParcelable(key, Parcels.wrap(savedData));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ParcelableList<T> get(String key, Bundle bundle) {
            final Bundler.SavedData<T> savedData
                    = (Bundler.SavedData<T>) Parcels.unwrap(bundle.getParcelable(key));
            return savedData.list;
        }
    }

    public static class ParcelConverter<T> implements org.parceler.ParcelConverter<ParcelableList<T>> {

        @Override
        public void toParcel(ParcelableList<T> input, android.os.Parcel parcel) {
            if (input == null) {
                // A size of -1 marks a null list. fromParcel treats any negative size as null.
                parcel.writeInt(-1);
                return;
            }
    
            // Write order is size, item type, then items. fromParcel must read in exactly this
            // order.
            parcel.writeInt(input.size());
            Class<T> itemType = input.getItemType();
            parcel.writeSerializable(itemType);
            // @Parcel items are not Parcelable themselves, so each is wrapped one by one.
            // Parcelable and Serializable items can go through writeList.
            if (itemType.isAnnotationPresent(Parcel.class)) {
                for (T item : input) {
                    parcel.writeParcelable(Parcels.wrap(item), 0);
                }
            } else {
                parcel.writeList(input);
            }
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public ParcelableList<T> fromParcel(android.os.Parcel parcel) {
            int size = parcel.readInt();
            if (size < 0) {
                return null;
            }
    
            Class<T> itemType = (Class<T>) parcel.readSerializable();
            // Rebuilding through the constructor checks the read type again, and the size is used
            // as the initial capacity.
            final ParcelableList<T> list = new ParcelableList<>(itemType, size);
            // The item type's class loader lets readParcelable and readList resolve the item
            // classes.
            final ClassLoader cl = itemType.getClassLoader();
            if (itemType.isAnnotationPresent(Parcel.class)) {
                for (int i = 0; i < size; i++) {
                    list.add(itemType.cast(Parcels.unwrap(parcel.readParcelable(cl))));
                }
            } else {
                // readList appends to the empty list just built, keeping the written order.
                parcel.readList(list, cl);
            }
    
            return list;
        }
    };
}
