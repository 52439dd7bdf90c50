package com.galvadex.telefm.model;

/** Базовый класс для всех классов Model. */
public abstract class ModelBase {
}
