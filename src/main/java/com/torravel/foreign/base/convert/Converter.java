/*
 * Maps entities of type E to models of type M: a subclass supplies convert for one entity, and
 * convertList applies it in order, giving null for a null list.
 */
package com.torravel.foreign.base.convert;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter是对象映射转换基类。
 *
 */
public abstract class Converter<M, E> {
    /**
     * list转换
     */
    public List<M> convertList(List<E> list) {
        if (list == null) {
            return null;
        }
        // The result is sized to the input, and a null element is passed to convert as it is.
        List<M> result = new ArrayList<>(list.size());
        for (E entity : list) {
            result.add(convert(entity));
        }
        return result;
    }

    /**
     * 实体转换抽象方法
     */
    public abstract M convert(E entity);
}
