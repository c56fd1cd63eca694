package cn.renrador.pen.handler;

import cn.renrador.pen.service.PenService;

/** One link of the pen's frame decoder chain: handles a frame or hands it to the next link. */
public abstract class BaseHandler<T> {
    protected final PenService service;
    protected BaseHandler<T> next;

    public BaseHandler(PenService service) {
        this.service = service;
    }

    /** Links next after this one and returns it, so a chain reads a.then(b).then(c). */
    public BaseHandler<T> then(BaseHandler<T> next) {
        this.next = next;
        return next;
    }

    public abstract void handle(T data);
}
